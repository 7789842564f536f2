/*
 * When the AEditor name field gains focus, this selects the name up to its last dot and raises the
 * soft keyboard. Losing focus does nothing.
 */
package com.dratatec.filesdownload.manager;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EditorFocusListener implements View.OnFocusChangeListener {

	// Constructors --------------------------------------------------------------------------------

	EditorFocusListener(AEditor editor) {
		this.editor = editor;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			String name = AEditor.getNameText();
			// An empty name skips both steps, so no selection or keyboard appears. For example,
			// "report.tar.gz" selects "report.tar" and leaves the last extension unselected.
			if(AppUtil.textLength(name) != 0) {
				try {
					// A name without a dot is selected whole.
					AEditor.nameField.setSelection(0, name.lastIndexOf(".") != -1 ? name.lastIndexOf(".") : name.length());
					InputMethodManager imm = (InputMethodManager)AppUtil.context.
						getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(AEditor.nameField, 0);
				} catch(Throwable e) {
					// ignore
				}
			}
		}
	}
	
	// Fields --------------------------------------------------------------------------------------
	
	final AEditor editor;
}
