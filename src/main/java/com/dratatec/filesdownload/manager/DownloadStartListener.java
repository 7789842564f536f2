/*
 * Hands downloads over to the AEditor activity instead of downloading in place, passing the URL,
 * Web.exitMode, Web.backUrl and the cookies of the current page.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

final class DownloadStartListener implements DownloadListener {
	private final WebView webView;

	DownloadStartListener(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(final String url, final String user_agent,
			final String content_disposition, final String mimetype, final long content_length) {
		// Downloads from any WebView other than the one Web currently shows are ignored.
		if (this.webView == Web.webView) {
			Intent intent = new Intent(AppUtil.context, AEditor.class);
			intent.putExtra(Intent.EXTRA_TEXT, url);
			intent.putExtra("ModeE", Web.exitMode);
			intent.putExtra("BackUP", Web.backUrl);
			intent.putExtra("Cookies", CookieManager.getInstance().getCookie(Web.currentUrl));
			AppUtil.startActivity(intent);
			// Outside web mode 1, the activity finishes when fewer than three tabs are open;
			// otherwise Web.closeTab(null) is called.
			if (Web.webMode != 1) {
				if (Web.tabs.size() < 3 && !Web.activity.isFinishing()) {
					Web.activity.finish();
				} else {
					Web.closeTab(null);
				}
			}
		}
	}
}
