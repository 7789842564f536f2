/*
 * Cancel for the login prompt: closes it and stops the WebView page load, if a WebView exists.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class DismissStopClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
		if (Web.webView != null) {
			Web.webView.stopLoading();
		}
	}
}
