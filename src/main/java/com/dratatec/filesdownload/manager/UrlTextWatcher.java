/*
 * Reacts to each edit of the editor's URL field. It updates the clipboard and web buttons, fills
 * an empty name from the URL and clears the values a previous probe filled in. It may also
 * schedule a probe of the new URL 100 ms later.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UrlTextWatcher implements TextWatcher {

	final AEditor editor;

	UrlTextWatcher(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		final String v = AEditor.getUrlText();
		AEditor.prepareClose();
		// The clipboard button shows only when a clipboard URL exists and differs from the field.
		AEditor.buttonClipboard.setVisibility((AEditor.clipboardUrl.length() != 0 && v.compareTo(AEditor.clipboardUrl) != 0) ? View.VISIBLE
				: View.GONE);

		if (v.length() != 0 && AEditor.getNameText().length() == 0) {
			AEditor.setNameText(AppUtil.fileNameFromUrl(v));
		}
		Main.setButtonText(AEditor.buttonThird, R.string.add_item);
		AEditor.isPage = false;
		AEditor.extraText = "";
		AEditor.fileSize = 0;
		AEditor.priority = 0;
		AEditor.retryCount = 0;
		// Text under 7 characters hides the web button without calling isUrl.
		if (v.length() >= 7 && AppUtil.isUrl(v)) {
			AEditor.buttonWeb.setVisibility(View.VISIBLE);
			// A probe needs Pref.intrSize on, no current or running item and a network. Because
			// CreateEntryRunnable sets runningItem, later edits start no new probe until it is
			// cleared.
			if (Pref.intrSize && AEditor.currentItem == null && AEditor.runningItem == null
					&& AppUtil.isOnline()) {
				AEditor.urlField.postDelayed(new CreateEntryRunnable(this, v), 100);
			}
		} else {
			AEditor.buttonWeb.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
