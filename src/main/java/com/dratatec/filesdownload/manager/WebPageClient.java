/*
 * WebViewClient for Web's browser that acts only for the WebView Web currently shows. It routes
 * link clicks back through Web.loadUrl and hands newly seen .mp4 resources to AEditor as
 * downloads. It also keeps Web.tabs in step with page starts and finishes, and answers HTTP auth
 * from stored host credentials. Web.lastMediaUrl and Web.authAttempts are shared fields that limit
 * repeated media hand-offs and credential retries.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.Iterator;

final class WebPageClient extends WebViewClient {
	private final WebView webView;

	WebPageClient(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onLoadResource(final WebView view, final String url) {
		if (this.webView == Web.webView) {
			// A hand-off needs Pref.browFind on and a URL whose extension ends in .mp4 that
			// TaskList2 does not already hold.
			if (Pref.browFind && AppUtil.getExtension(url).endsWith(".mp4")
					&& TaskList2.findByUrl(url) == null) {
				if (!AppUtil.isExcludedHost(AppUtil.hostOf(Web.currentUrl))) {
					// A hand-off happens only if none is pending, or the pending one does not
					// start with the current page URL. Example: with page P and pending P/1.mp4, a
					// second clip from P is skipped until MediaUrlResetThread clears the field.
					if (Web.lastMediaUrl == null
							|| Web.lastMediaUrl != null
							&& !Web.lastMediaUrl
									.startsWith(Web.currentUrl)) {
						Intent intent = new Intent(AppUtil.context,
								AEditor.class);
						intent.putExtra(Intent.EXTRA_TEXT, url);
						intent.putExtra("BackUP", Web.currentUrl);
						intent.putExtra("Cookies", CookieManager
								.getInstance().getCookie(
										Web.currentUrl));
						WebHistoryItem item = this.webView
								.copyBackForwardList()
								.getCurrentItem();
						// The page title, when present, becomes the suggested filename with .mp4
						// appended.
						if (item != null) {
							String title = item.getTitle();
							if (title != null
									&& title.length() != 0) {
								intent.putExtra(
										"com.android.extra.filename",
										title + ".mp4");
							}
						}
						AppUtil.startActivity(intent);
						Web.lastMediaUrl = url;
						new MediaUrlResetThread(this).start();
					}
				}
			}
			super.onLoadResource(view, url);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (this.webView == Web.webView && AppUtil.isLoadableUrl(url)) {
			Web.loadUrl(url);
		}
		// Always returns true, so the WebView never loads the URL itself. Only loadable URLs from
		// the current view reach Web.loadUrl.
		return true;
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap icon) {
		BookEntry entry = null;
		if (webView == Web.webView) {
			// Looks for the tab whose WebView is this one. entry is reset to null after each miss,
			// so it stays null when no tab matches.
			Iterator<BookEntry> it = Web.tabs.iterator();
			while (it.hasNext()) {
				entry = it.next();
				if (entry.webView != null && entry.webView == webView) {
					break;
				}
				entry = null;
			}
		} else {
			return;
		}
		// no tab owns this view yet: register a new one
		if (entry == null) {
			Web.urlField.setText("");
			Web.urlField.setHint(AppUtil.hostOf(Web.currentUrl));
			entry = new BookEntry().setFields(Web.currentUrl,
					AppUtil.hostOf(Web.currentUrl));
			entry.webView = Web.webView;
			entry.icon = icon;
			// Example: with 17 tabs, index 16 is removed and the new tab is inserted at index 1,
			// so the count stays 17. An empty list gets the new tab at index 0.
			if (Web.tabs.size() > 16) {
				Web.tabs.remove(16);
			}
			Web.tabs.add(Web.tabs.size() > 0 ? 1 : 0, entry);
			Web.refreshDrawerList();
		}
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		if (webView == Web.webView) {
			WebHistoryItem item;
			if (webView == null) {
				item = null;
			} else {
				item = this.webView.copyBackForwardList().getCurrentItem();
			}
			BookEntry entry = null;
			if (item != null) {
				// History is saved only with Pref.browHist set, and only once a current history
				// item exists.
				if (Pref.browHist) {
					Web.saveToHistory();
				}
				try {
					Web.urlField.setText("");
					Web.urlField.setHint(Web.getItemTitle(item));
				} catch (final Throwable th) {
				}
				Iterator<BookEntry> it = Web.tabs.iterator();
				while (it.hasNext()) {
					entry = it.next();
					if (entry.webView != null && entry.webView == webView) {
						break;
					}
					entry = null;
				}
				if (entry != null) {
					// location receives the item title and title receives the URL.
					entry.location = Web.getItemTitle(item);
					entry.title = item.getUrl();
					Web.refreshDrawerList();
				}
			} else {
				Web.urlField.setText("");
				Web.urlField.setHint(AppUtil.hostOf(Web.currentUrl));
			}
			// A finished page resets the stored-credential retry count.
			Web.authAttempts = 0;
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler,
			final String host, final String realm) {
		if (this.webView == Web.webView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Credentials are matched by HostRegistry.findByPrefix on the requesting host.
			HostEntry credential = HostRegistry.findByPrefix(host);
			// stored credentials are tried a limited number of times before asking the user
			if (credential == null || Web.authAttempts >= 4) {
				// Example: requests with counts 0 to 3 use the stored user and password. On the
				// fifth request the count is 4, so it resets to 0 and PromptDialogs asks the user.
				Web.authAttempts = 0;
				PromptDialogs.showDialog(1, handler, host);
			} else {
				handler.proceed(credential.user, credential.password);
				Web.authAttempts++;
			}
		}
	}
}
