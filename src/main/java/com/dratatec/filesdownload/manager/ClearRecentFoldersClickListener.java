package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList;

/**
 * OK button of the clear-recent-folders dialog: it closes the dialog and clears the type 2 entries from
 * TaskList.
 */
final class ClearRecentFoldersClickListener implements View.OnClickListener {

	// Constructors --------------------------------------------------------------------------------

	ClearRecentFoldersClickListener(APath path) {
		this.path = path;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onClick(View view) {
		// Dismissal comes before the list is cleared, so the dialog never shows a half-cleared
		// state.
		DialogHolder.dismissDialog();
		// Only type 2 entries are removed; other TaskList entries stay.
		TaskList.clearType(2);
	}

	// Fields --------------------------------------------------------------------------------------
	
	final APath path;
}
