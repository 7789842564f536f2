package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

/**
 * Stops the selected tasks, then clears the selection and refreshes all lists.
 */
final class TertiaryActionListener implements View.OnClickListener {
	TertiaryActionListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		TaskList2.deleteWithFiles(Main.selectedItems);
		Main.clearSelection();
		Main.notifyAllAdapters();
	}
}
