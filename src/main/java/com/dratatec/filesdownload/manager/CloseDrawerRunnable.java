package com.dratatec.filesdownload.manager;

/**
 * Posted runnable that closes the drawer panel, and skips it when the drawer layout does
 * not exist yet.
 */
final class CloseDrawerRunnable implements Runnable {

	@Override
	public final void run() {
		// closeDrawer throws when drawerPanel is not a drawer child of this layout.
		if (Main.drawerLayout != null) {
			Main.drawerLayout.closeDrawer(Main.drawerPanel);
		}
	}
}
