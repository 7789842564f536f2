package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * Implementation of ActionBarDrawerToggle
 * 	which interacts with Drawer sliding panel
 * 
 *
 */
final class DrawerToggle extends ActionBarDrawerToggle {

	final Web owner;

	DrawerToggle(Web Web, Activity activity, DrawerLayout drawerLayout, int drawerImageRes) {
		// The same string resource id serves as both the open and the close description of the
		// drawer.
		super(activity, drawerLayout, drawerImageRes, R.string.app_folder, R.string.app_folder);
		this.owner = Web;
	}

	/**
	 * 
	 * Callback method invoked when sliding panel state changes
	 * 
	 * @param newState		state of drawer panel
	 */
	@Override
	public final void onDrawerStateChanged(final int newState) {
		// Set state of UI loop; state 0 is idle
		Web.isIdle = newState == DrawerLayout.STATE_IDLE;
		// State 2: the drawer is settling
		if (newState == DrawerLayout.STATE_SETTLING) {
			// Clear the selection depending on the drawer panel's state
			if (!Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
				// This runs only while the drawer is settling (state 2) and the drawerLayout check
				// on drawerPanel returns false.
				Web.clearSelection();
			}
		}
	}
}
