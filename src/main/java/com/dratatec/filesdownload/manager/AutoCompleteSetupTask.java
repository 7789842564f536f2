/*
 * Fills the editor's name field with saved task names for autocomplete, using a legacy row layout
 * below SDK 11, then re-sets the same text and moves the cursor to its end.
 */
package com.dratatec.filesdownload.manager;

import android.os.Build;
import android.widget.ArrayAdapter;

import com.dratatec.filesdownload.manager.storage.TaskList2;

final class AutoCompleteSetupTask implements Runnable {
	AutoCompleteSetupTask(FileRenameThread filerenamethread) {
	}

	@Override
	public final void run() {
		AEditor.nameField.setAdapter(new ArrayAdapter<String>(
				AEditor.activity, Build.VERSION.SDK_INT < 11 ? R.layout.auto_complete
						: android.R.layout.simple_dropdown_item_1line,
				TaskList2.getNames()));
		AEditor.nameField.setText(AEditor.nameField.getText());
		AEditor.nameField.setSelection(AEditor.nameField.length());
	}
}
