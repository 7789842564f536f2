/*
 * Keeps Main.listIdle true only while the list is in the idle scroll state; the drawer, pager and
 * action mode also write this flag, so the latest event wins.
 */
package com.dratatec.filesdownload.manager;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final Main main;
	
	ListScrollListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		Main.listIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
