/*
 * When run, closes Web.drawerPanel in Web.drawerLayout, and does nothing while the layout is null.
 */
package com.dratatec.filesdownload.manager;

final class WebCloseDrawerRunnable implements Runnable {
	WebCloseDrawerRunnable() {

	}

	@Override
	public final void run() {
		if (Web.drawerLayout != null) {
			Web.drawerLayout.closeDrawer(Web.drawerPanel);
		}
	}
}
