/*
 * Copies the editor's URL and name fields into AEditor. A page result opens in the Web screen with
 * mode 2, and the editor closes at once. Any other result saves the task and closes 50 ms later,
 * only if saving succeeded.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.view.View;

final class OpenWebClickListener implements View.OnClickListener {

	final AEditor editor;

	OpenWebClickListener(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void onClick(View view) {
		AEditor.url = AEditor.getUrlText();
		AEditor.fileName = AEditor.getNameText();
		AEditor.prepareClose();

		if (AEditor.isPage) {
			AppUtil.startActivity(new Intent(AppUtil.context, Web.class).putExtra(Intent.EXTRA_TEXT, AEditor.url)
					.putExtra("ModeE", 2));
			AEditor.isPage = false;
			editor.finish();
		} else if (editor.saveTask(true)) {
			view.postDelayed(new SafeFinishRunnable(this), 50);
		}
	}

}
