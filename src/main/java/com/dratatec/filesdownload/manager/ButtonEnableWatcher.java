/*
 * Keeps a button clickable only while an edited text field holds something other than whitespace,
 * and re-checks this through Main.setButtonClickable after every edit.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ButtonEnableWatcher implements TextWatcher {

	// Constructors --------------------------------------------------------------------------------

	ButtonEnableWatcher(APath path, Button button) {
		this.path = path;
		this.button = button;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void afterTextChanged(Editable field) {
		// Trimming makes a field of only spaces count as empty, so "  " disables the button while
		// " a" enables it.
		Main.setButtonClickable(button, field.toString().trim().length() != 0);
	}
	
	@Override
	public final void beforeTextChanged(CharSequence csq, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence csq, int start, int before, int count) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	private final Button button;
	final APath path;
}
