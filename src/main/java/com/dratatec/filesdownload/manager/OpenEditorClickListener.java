/*
 * Third choice of the message prompt: closes it and opens AEditor with pendingText, mode 0, the
 * current web page URL and that page's cookies from CookieManager.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

final class OpenEditorClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		PromptDialogs.dismiss();
		AppUtil.startActivity(new Intent(AppUtil.context, AEditor.class)
				.putExtra(Intent.EXTRA_TEXT, PromptDialogs.pendingText)
				.putExtra("ModeE", 0)
				.putExtra("BackUP", Web.currentUrl)
				.putExtra("Cookies",
						CookieManager.getInstance().getCookie(Web.currentUrl)));
	}
}
