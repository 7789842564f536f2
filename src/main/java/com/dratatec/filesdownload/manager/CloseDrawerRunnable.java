package com.dratatec.filesdownload.manager;

final class CloseDrawerRunnable implements Runnable {
	CloseDrawerRunnable() {

	}

	@Override
	public final void run() {
		if (Web.drawerLayout != null) {
			Web.drawerLayout.closeDrawer(Web.drawerPanel);
		}
	}
}
