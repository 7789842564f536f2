/*
 * Cancel for the entry prompt: it only closes the current dialog.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class PromptDismissClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
	}
}
