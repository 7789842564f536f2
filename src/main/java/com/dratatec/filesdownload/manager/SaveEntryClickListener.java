/*
 * OK for the entry prompt: closes it, then, if both trimmed fields are non-empty, updates the
 * pending entry or creates a new BookEntry. On Ice Cream Sandwich and later, it also refreshes the
 * web search adapter.
 */
package com.dratatec.filesdownload.manager;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import com.dratatec.filesdownload.manager.storage.BookDatabase;
import com.dratatec.filesdownload.manager.storage.BookEntry;

final class SaveEntryClickListener implements View.OnClickListener {

	private final EditText nameField;
	private final EditText urlField;

	SaveEntryClickListener(EditText titleField, EditText locationField) {
		this.nameField = titleField;
		this.urlField = locationField;
	}

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
		final String title = nameField.getText().toString().trim();
		final String location = urlField.getText().toString().trim();
		// Blank input still closes the dialog but saves nothing.
		if (title.length() != 0 && location.length() != 0) {
			if (PromptDialogs.pendingEntry != null) {
				// Field texts go back crosswise, matching how showDialog filled them.
				PromptDialogs.pendingEntry.location = title;
				PromptDialogs.pendingEntry.title = location;
				BookDatabase.updateBooksAsync();
			} else {
				// A new BookEntry gets 0, the location text and the title text, and a toast
				// confirms the add.
				new BookEntry(0, location, title);
				AppUtil.showToast(R.string.added_download);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Web.updateSearchAdapter();
			}
		}
	}
}
