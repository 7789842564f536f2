/*
 * Closes the prompt, pauses the old WebView and replaces it with a new one, then loads pendingText
 * in it.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class ReloadPageClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();

		Web.webContainer.removeAllViews();
		if (Web.webView != null) {
			Web.webView.onPause();
		}
		Web.webContainer.addView(Web.webView = Web.createWebView());
		Web.loadUrl(PromptDialogs.pendingText);
	}
}
