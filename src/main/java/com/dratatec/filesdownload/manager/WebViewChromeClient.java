/*
 * WebChromeClient for Web's browser. It confirms beforeunload prompts automatically and, when tabs
 * are enabled, opens script-requested windows as new WebViews in Web.webContainer. It also draws
 * page-load progress into Web.bitmap. Favicons are recorded on their tab, in Web.iconCache, and in
 * a cache file written by FaviconSaveThread.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratatec.filesdownload.manager.storage.BookEntry;

import java.io.File;

final class WebViewChromeClient extends WebChromeClient {
	private final WebView webView;

	WebViewChromeClient(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onJsBeforeUnload(final WebView view, final String url,
			final String message, final JsResult result) {
		// Confirming lets the page unload, and returning true means the page's own prompt is not
		// shown.
		result.confirm();
		return true;
	}

	@Override
	public final boolean onCreateWindow(final WebView view, final boolean isDialog,
			final boolean isUserGesture, final Message resultMsg) {
		if (this.webView == Web.webView) {
			if (!Pref.browTabs) {
				AppUtil.showToast(AppUtil.getString(R.string.new_windows_off));
			} else {
				// The current view is detached and paused, and a fresh view from Web.createWebView
				// takes its place. The new view goes back through the WebViewTransport, so the new
				// window loads in it.
				Web.webContainer.removeAllViews();
				if (Web.webView != null) {
					Web.webView.onPause();
				}
				Web.webContainer.addView(Web.webView = Web.createWebView());
				((WebView.WebViewTransport) resultMsg.obj).setWebView(Web.webView);
				resultMsg.sendToTarget();
				AppUtil.showToast(AppUtil.getString(R.string.new_tab).toLowerCase());
			}
		}
		return true;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		if (this.webView == Web.webView) {
			Web.loadProgress = newProgress;
			if (Web.progressView != null) {
				// Below 100 the bar is redrawn: the full width in paintPrimary, then the loaded
				// part in paintSecondary. Example: topwWidth 501 at 40 fills 0 to 200.
				if (newProgress != 100) {
					Web.canvas.drawRect(0.0f, 0.0f, (float) (Pref.topwWidth - 1), 1.0f,
							Web.paintPrimary);
					Web.canvas.drawRect(0.0f, 0.0f, (float) ((Pref.topwWidth - 1) * newProgress
							/ 100), 1.0f, Web.paintSecondary);
					Web.progressView.setImageBitmap(Web.bitmap);
					Web.progressView.setVisibility(View.VISIBLE);
				} else {
					Web.progressView.setVisibility(View.GONE);
				}
				// The options menu is rebuilt on each progress step while the activity is alive.
				if (!Web.activity.isFinishing()) {
					try {
						Web.activity.invalidateOptionsMenu();
					} catch (final Throwable th) {
					}
				}
			}
		}
	}

	@Override
	public final void onReceivedIcon(final WebView view, final Bitmap icon) {
		for (final BookEntry entry : Web.tabs) {
			if (entry.webView == view) {
				entry.icon = icon;
				Web.refreshDrawerList();
				if (Web.webView == view) {
					Web.updateLogo(entry);
				}
				// The cache key is the page host, so each host's icon is kept once in memory and
				// written to a cache file of that name only when the file is missing.
				String key = AppUtil.hostOf(view.getUrl());
				if (Web.iconCache.get(key) == null) {
					Web.iconCache.put(key, icon);
					File file = new File(AppUtil.context.getCacheDir(), key);
					if (!file.exists()) {
						new FaviconSaveThread(this, file, icon).start();
					}
				}
				break;
			}
		}
		super.onReceivedIcon(view, icon);
	}
}
