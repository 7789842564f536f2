/*
 * Enables the dialog's action button only when the edited field and the field it holds are both
 * non-blank after trimming. PromptDialogs attaches it to the title field and gives it the location
 * field.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class FilledFieldsWatcher implements TextWatcher {

	private final EditText field;
	private final Button button;

	FilledFieldsWatcher(Button button, EditText locationField) {
		this.button = button;
		this.field = locationField;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// For example, a title of "a" with a location of only spaces leaves the button disabled.
		Main.setButtonClickable(
				button,
				s.toString().trim().length() != 0
						&& field.getText().toString().trim().length() != 0);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
