package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

/**
 * Removes the selected tasks and deletes their files, then clears the selection and refreshes all lists.
 */
final class DeleteWithFilesListener implements View.OnClickListener {
	DeleteWithFilesListener() {
	}

	@Override
	public final void onClick(View view) {
		// The dialog closes before the deletion runs.
		DialogHelper.dismissDelayed();
		// The selection is handed to deleteWithFiles before clearSelection runs, then every list
		// redraws.
		TaskList2.deleteWithFiles(Main.selectedItems);
		Main.clearSelection();
		Main.notifyAllAdapters();
	}
}
