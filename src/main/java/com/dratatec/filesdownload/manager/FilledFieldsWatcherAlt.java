/*
 * Runs the same check as FilledFieldsWatcher, but is attached to the location field and holds the
 * title field. With both watchers in place, an edit to either field re-checks both.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class FilledFieldsWatcherAlt implements TextWatcher {

	private final EditText field;
	private final Button button;

	FilledFieldsWatcherAlt(Button button, EditText titleField) {
		this.button = button;
		this.field = titleField;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// For example, a location of "x" with an empty title keeps the button unclickable.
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
