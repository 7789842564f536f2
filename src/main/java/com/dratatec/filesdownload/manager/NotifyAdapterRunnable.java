package com.dratatec.filesdownload.manager;

final class NotifyAdapterRunnable implements Runnable {
	NotifyAdapterRunnable() {

	}

	@Override
	public final void run() {
		if (Web.drawerLayout != null) {
			Web.drawerLayout.closeDrawer(Web.drawerPanel);
		}
	}
}
