/*
 * On a long press over an image or a link in the WebView, shows the hit target's URL in a text
 * prompt and consumes the event. Other long presses are not consumed.
 */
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
		// For these three hit types, getExtra holds the image or link URL.
		if (result != null
				&& (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result
						.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
			PromptDialogs.showText(result.getExtra());
			handled = true;
		}
		return handled;
	}
}
