/*
 * Keeps at most one drawer group open: expanding a group collapses the one stored in
 * categoryIndex, then stores the new position.
 */
package com.dratatec.filesdownload.manager;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final Main main;
	
	GroupExpandListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final void onGroupExpand(int groupPosition) {
		if (Main.categoryIndex != -1 && Main.categoryIndex != groupPosition) {
			main.drawerList.collapseGroup(Main.categoryIndex);
		}
		// groupsFiltered is true only for groups 0 and 2.
		Main.groupsFiltered = groupPosition == 0 || groupPosition == 2;
		Main.categoryIndex = groupPosition;
	}
}
