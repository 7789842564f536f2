/*
 * Copies the editor's URL and name fields into AEditor and saves with saveTask(false). It finishes
 * the editor 50 ms later only when saving succeeded.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class SaveAndFinishClickListener implements View.OnClickListener {

	final AEditor editor;

	SaveAndFinishClickListener(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void onClick(View v) {
		AEditor.url = AEditor.getUrlText();
		AEditor.fileName = AEditor.getNameText();
		AEditor.prepareClose();
		if (editor.saveTask(false)) {
			v.postDelayed(new DelayedFinishRunnable(this), 50);
		}
	}

}
