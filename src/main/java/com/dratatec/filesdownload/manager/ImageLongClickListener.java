package com.dratatec.filesdownload.manager;

import android.view.View;
import android.webkit.WebView;

final class ImageLongClickListener implements View.OnLongClickListener {
	private final WebView webView;

	ImageLongClickListener(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onLongClick(final View view) {
		boolean handled = false;
		WebView.HitTestResult result = this.webView.getHitTestResult();
		if (result != null
				&& (result.getType() == 5 || result.getType() == 7 || result
						.getType() == 8)) {
			PromptDialogs.showText(result.getExtra());
			handled = true;
		}
		return handled;
	}
}
