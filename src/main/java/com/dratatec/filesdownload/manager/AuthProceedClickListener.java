/*
 * Handles OK in the login prompt: it closes the dialog and reads the user and password fields. It
 * stores them for the host through HostRegistry, then passes them to the WebView's auth handler.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import com.dratatec.filesdownload.manager.storage.HostRegistry;

final class AuthProceedClickListener implements View.OnClickListener {

	private final HttpAuthHandler handler;
	private final String host;
	private final EditText userField;
	private final EditText passField;

	AuthProceedClickListener(EditText userField, EditText passField, String host,
			HttpAuthHandler handler) {
		this.userField = userField;
		this.passField = passField;
		this.host = host;
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
		// Trimming means leading or trailing spaces typed in either field are not sent or stored.
		final String user = userField.getText().toString().trim();
		final String pass = passField.getText().toString().trim();
		HostRegistry.saveCredentials(host, user, pass);
		handler.proceed(user, pass);
	}
}
