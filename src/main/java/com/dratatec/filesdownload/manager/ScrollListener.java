package com.dratatec.filesdownload.manager;

import android.widget.AbsListView;

/**
 * Implementation of OnScrollListener
 * 	to catch scrolling events from navigation list
 * 
 *
 */
final class ScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Link to web shell class object
	 */
	final Web owner;

	/**
	 * Custom constructor
	 * 
	 * @param Web	instance of web shell
	 */
	ScrollListener(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Callback of OnScrollListener
	 * 
	 * @param view						view being scrolled
	 * @param firstVisibleItem			index of first visible item in current view of the list
	 * @param visibleItemCount			amount of visible items in list
	 * @param totalItemCount			countered summary amount of items in list
	 */
	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		
	}

	/**
	 * 
	 * Callback of OnScrollListener
	 * 
	 * @param view						view from which listener was activated		
	 * @param scrollState				state of visual list while monitoring
	 */
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// The UI loop counts as idle only once scrolling stops. ItemListAdapter.tickRefresh then
		// refreshes at once instead of counting skipped ticks.
		Web.isIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
}
