/*
 * Drawer toggle that reports drawer motion into Main's shared flags: listIdle follows the drawer
 * state, and dataChanged is false while the drawer is open and true after it closes.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

final class MainDrawerToggle extends ActionBarDrawerToggle {

	final Main main;

	MainDrawerToggle(Main parent, Activity activity, DrawerLayout layout, int drawerImageRes) {
		super(activity, layout, drawerImageRes, R.string.app_folder, R.string.app_folder);
		main = parent;
	}
	
	@Override
	public final void onDrawerStateChanged(int newState) {
		Main.listIdle = newState == DrawerLayout.STATE_IDLE;
		// A drawer that is settling while not yet open clears any selection.
		if (newState == DrawerLayout.STATE_SETTLING && !Main.drawerLayout.isDrawerOpen(Main.drawerPanel)) {
			Main.clearSelection();
		}
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		Main.dataChanged = false;
	}
	
	@Override
	public final void onDrawerClosed(View view) {
		Main.dataChanged = true;
		// With Pref.noteFlag set, closing the drawer cancels all notifications.
		if (Pref.noteFlag) {
			TaskList2.cancelAllNotifications();
		}
	}
}
