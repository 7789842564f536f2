/*
 * Closes the shared dialog. When the edit text holds a non-blank name, it appends that name to
 * APath.currentDir and calls onResume on the path screen.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.EditText;

final class PathAppendClickListener implements View.OnClickListener {

	// Constructors --------------------------------------------------------------------------------

	PathAppendClickListener(APath path, EditText editText) {
		this.path = path;
		this.editText = editText;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onClick(View view) {
		DialogHolder.dismissDialog();
		if(editText.getText().toString().trim().length() > 0) {
			// The name is trimmed and joined with "/". For example, "/sdcard/Download" and " music
			// " give "/sdcard/Download/music". No folder is created here.
			APath.currentDir = APath.currentDir + "/" + editText.getText().toString().trim();
			path.onResume();
		}
	}
	
	// Fields --------------------------------------------------------------------------------------
	
    private final EditText editText;
    final APath path;
}
