package com.dratatec.filesdownload.manager;

import android.widget.AbsListView;

/**
 * Scroll listener that records in Web.isIdle whether the list has come to rest.
 */
final class ScrollIdleListener implements AbsListView.OnScrollListener {

	final TabFragment owner;

	ScrollIdleListener(TabFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// True only while the list is idle, false during touch scrolling and flinging.
		Web.isIdle = scrollState == SCROLL_STATE_IDLE;
	}
}
