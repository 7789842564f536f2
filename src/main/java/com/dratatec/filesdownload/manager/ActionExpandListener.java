/*
 * Hides five toolbar actions while the search item is expanded and restores them on collapse,
 * using Main.pendingQuery as the shared flag for an open search.
 */
package com.dratatec.filesdownload.manager;

import android.view.Menu;
import android.view.MenuItem;

final class ActionExpandListener implements MenuItem.OnActionExpandListener {
	
	private final Menu menu;
	final Main main;
	
	ActionExpandListener(Main main, Menu menu2) {
		super();
		this.main = main;
		menu = menu2;
	}
	
	@Override
	public final boolean onMenuItemActionExpand(MenuItem item) {
		// An empty string rather than null marks search as open, which SearchQueryListener checks
		// before storing typed text.
		Main.pendingQuery = "";
		menu.findItem(R.id.action_new).setVisible(false);
		menu.findItem(R.id.action_sort).setVisible(false);
		menu.findItem(R.id.action_browser).setVisible(false);
		menu.findItem(R.id.action_options).setVisible(false);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return true;
	}
	
	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item) {
		// Null marks search as closed, so SearchQueryListener stops updating the query.
		Main.pendingQuery = null;
		// Each action's visibility comes from one of two preference sets: butt2 to butt6 while a
		// selection bar exists, butt12 to butt16 otherwise.
		menu.findItem(R.id.action_new).setVisible(Main.selectionBar != null ? Pref.butt2 : Pref.butt12);
		menu.findItem(R.id.action_sort).setVisible(Main.selectionBar != null ? Pref.butt3 : Pref.butt13);
		menu.findItem(R.id.action_browser).setVisible(Main.selectionBar != null ? Pref.butt4 : Pref.butt14);
		menu.findItem(R.id.action_options).setVisible(Main.selectionBar != null ? Pref.butt5 : Pref.butt15);
		menu.findItem(R.id.action_refresh).setVisible(Main.selectionBar != null ? Pref.butt6 : Pref.butt16);
		return true;
	}
}
