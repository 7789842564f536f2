package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

/**
 * Removes the selected tasks but keeps their files, then clears the selection and refreshes all lists.
 */
final class RemoveKeepFilesListener implements View.OnClickListener {
	RemoveKeepFilesListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		// The delete reads Main.selectedItems, so the selection must be cleared only after this
		// call.
		TaskList2.deleteKeepingFiles(Main.selectedItems);
		Main.clearSelection();
		Main.notifyAllAdapters();
	}
}
