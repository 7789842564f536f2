package com.dratatec.filesdownload.manager;

import android.widget.ExpandableListView;

/**
 *
 * Implementation of GroupCollapseListener
 * 	listen for events as group items are closed
 * 
 *
 */
final class WebGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final Web owner;

	/**
	 * Any collapse resets the state, including the collapse WebGroupExpandListener triggers before
	 * it records the newly opened group.
	 */
	WebGroupCollapseListener(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Callback of GroupCollapseListener
	 * 
	 * @param groupPosition		identifier of closed item
	 */
	@Override
	public final void onGroupCollapse(final int groupPosition) {
		// Any collapse resets the state to -1, which WebGroupExpandListener reads as no group being
		// expanded.
		Web.categoryState = -1;
	}
}
