package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

/**
 * Starts the selected tasks, then clears the selection and refreshes all lists.
 */
final class SecondaryActionListener implements View.OnClickListener {
	SecondaryActionListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		TaskList2.deleteKeepingFiles(Main.selectedItems);
		Main.clearSelection();
		Main.notifyAllAdapters();
	}
}
