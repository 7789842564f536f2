/*
 * Keeps Main in step with the view pager: selecting a page whose fragment exists makes it the
 * current mode and adapter, updates the subtitle, clears the selection and rebuilds the menus,
 * while scroll state drives listIdle.
 */
package com.dratatec.filesdownload.manager;

final class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final Main main;
	
	PagerChangeListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final void onPageSelected(int position) {
		// Pages whose fragment is not created yet are ignored, which leaves fullMode unchanged.
		if (Main.fragments[position] != null) {
			Main.fullMode = position;
			Main.updateSubtitle();
			Main.clearSelection();
			Main.listAdapter = Main.fragments[Main.fullMode].adapter;
			Main.menuAdapter.notifyDataSetChanged();
			// Exceptions from rebuilding the options menu are swallowed.
			try {
				main.invalidateOptionsMenu();
			} catch (Throwable t) {
			}
		}
	}
	
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		Main.listIdle = state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE;
	}
}
