/*
 * Tracks edits to the site folder field. It trims the text, refills a blank field from savedPath
 * when that is set, and otherwise compares the text against defaultPath.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;

final class SitePathWatcher implements TextWatcher {

	// Constructors --------------------------------------------------------------------------------

	SitePathWatcher(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void afterTextChanged(Editable field) {
		ASite.sitePath = field.toString().trim();
		// An emptied field is put back to savedPath rather than stored as empty. When savedPath is
		// also empty, the empty value goes through the comparison below.
		if(ASite.sitePath.length() == 0 && ASite.savedPath.length() != 0) {
			site.pathField.setText(ASite.savedPath);
		} else {
			if(ASite.sitePath.compareToIgnoreCase(ASite.defaultPath) != 0) {
				site.markChanged();
			}
			// defaultPath follows each edit, so each change from the previous text marks the site.
			// For example, typing "a" and then "ab" marks twice.
			ASite.defaultPath = ASite.sitePath.substring(0);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence csq, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence csq, int start, int before, int count) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
