/*
 * Handles taps on entries of the drawer's first group by switching the shown tab, refreshing
 * adapters and scheduling a delayed run; taps in other groups do nothing.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final Main main;
	
	ChildClickListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
		if (groupPosition == 0) {
			// Child 0 shows tab 7 and child n shows tab n minus 1, so child 1 gives tab 0.
			Main.showTab(childPosition == 0 ? 7 : childPosition - 1);
			Main.notifyAllAdapters();
			Main.runDelayed(50);
		}
		return false;
	}
}
