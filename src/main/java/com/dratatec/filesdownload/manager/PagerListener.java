package com.dratatec.filesdownload.manager;

/**
 * Page change listener for the view pager container
 * 
 *
 */
final class PagerListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	
	final Web owner;
	
	PagerListener(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Callback method invoking when page is activated
	 * 
	 * @param position		current page index of view pager
	 */
	@Override
	public final void onPageSelected(final int position) {
		TabFragment fragment = Web.sections[position];
		// A page whose fragment has not created its view yet is null in sections, and it is
		// ignored.
		if (fragment != null) {
			Web.displayMode = position;
			// The selection is cleared before listAdapter is pointed at the newly shown page's
			// adapter.
			Web.clearSelection();
	    	Web.listAdapter = Web.sections[Web.displayMode].adapter;
		}
	}

	/**
	 * 
	 * Callback method invoking when page scrolls
	 * 
	 * @param position		current page index of view pager
	 * @param offset		position offset of view pager
	 */
	@Override
	public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
		
	}

	/**
	 * 
	 * Callback method invoking when page scroll state changes
	 * 
	 * @param state		new scroll state of view pager, 0 when idle
	 */
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// State 0 means idle, the same convention the drawer and list listeners use.
		Web.isIdle = state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE;
	}
}
