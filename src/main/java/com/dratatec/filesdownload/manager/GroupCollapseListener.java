/*
 * Clears groupsFiltered and sets categoryIndex to -1 whenever any drawer group collapses;
 * GroupExpandListener treats -1 as no open group.
 */
package com.dratatec.filesdownload.manager;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final Main main;
	
	GroupCollapseListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final void onGroupCollapse(int groupPosition) {
		Main.groupsFiltered = false;
		Main.categoryIndex = -1;
	}
}
