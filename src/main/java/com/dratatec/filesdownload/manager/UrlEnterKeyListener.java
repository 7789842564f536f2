/*
 * Navigates Web to the trimmed text of the URL field when Enter goes down and consumes that key
 * press. Key-up and all other keys pass through.
 */
package com.dratatec.filesdownload.manager;

import android.view.KeyEvent;
import android.view.View;

final class UrlEnterKeyListener implements View.OnKeyListener {

	final Web web;

	UrlEnterKeyListener(final Web web) {
		this.web = web;
	}
	
	@Override
	public final boolean onKey(final View keyView, final int keyCode, final KeyEvent keyEvent) {
		boolean handled = false;
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			Web.navigate(Web.urlField.getText().toString().trim());
			handled = true;
		}
		return handled;
	}

}
