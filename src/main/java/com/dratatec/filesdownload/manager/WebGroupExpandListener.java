package com.dratatec.filesdownload.manager;

import android.widget.ExpandableListView;

/**
 *
 * Implementation of GroupExpandListener
 * 	listen for events as group items are expanded
 * 
 *
 */
final class WebGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	
	/**
	 * owner supplies categoryList for the collapse. That collapse runs WebGroupCollapseListener,
	 * which writes -1, so categoryState must be assigned after collapseGroup returns.
	 */
	final Web owner;
	
	WebGroupExpandListener(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Callback of GroupExpandListener
	 * 
	 * @param groupPosition		identifier of expanded item
	 */
	@Override
	public final void onGroupExpand(final int groupPosition) {
		// Current category state before the expansion
		final int cat = Web.categoryState;
		// Collapse the previously expanded category if it differs
		if (cat != -1 && cat != groupPosition) {
			// This keeps at most one group open. A value of -1 means none is expanded, and
			// expanding the same group again collapses nothing.
			owner.categoryList.collapseGroup(cat);
		}
		// Refresh navigation category
		Web.categoryState = groupPosition;
	}
}
