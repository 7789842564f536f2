/*
 * OK handler for dialog type 1: removes the selected tasks through deleteTasks, then clears the
 * selection and refreshes every list.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

final class RemoveSelectedListener implements View.OnClickListener {
	RemoveSelectedListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		TaskList2.deleteTasks(Main.selectedItems);
		Main.clearSelection();
		Main.notifyAllAdapters();
	}
}
