/*
 * Closes the prompt, then reopens the entry dialog in add mode, built from pendingText.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class AddBookmarkClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
		PromptDialogs.pendingEntry = null;
		PromptDialogs.showEntry(PromptDialogs.pendingEntry);
	}
}
