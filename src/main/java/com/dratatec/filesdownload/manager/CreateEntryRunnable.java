/*
 * Posted by the URL watcher to probe a newly typed URL. It switches the editor to its loading
 * look, builds a fresh DownloadItem in AEditor.runningItem and starts a Connector thread on it.
 * EditorSyncRunnable later reads that item's fields.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import com.dratatec.filesdownload.manager.storage.Connector;
import com.dratatec.filesdownload.manager.storage.DownloadItem;
import java.util.Date;

final class CreateEntryRunnable implements Runnable {

	final UrlTextWatcher watcher;
	private final String url;

	CreateEntryRunnable(UrlTextWatcher owner, String url) {
		this.watcher = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		// If any of these three views is null, no probe starts and runningItem keeps its old
		// value.
		if (AEditor.progressBar == null || AEditor.sizeText == null
				|| AEditor.buttonNames == null) {
			return;
		}

		AEditor.progressBar.setVisibility(View.VISIBLE);
		AEditor.sizeText.setVisibility(View.GONE);
		AEditor.buttonNames.setVisibility(View.GONE);

		AEditor.runningItem = new DownloadItem();
		AEditor.runningItem.url = url;
		AEditor.runningItem.name = AEditor.getNameText();
		// The name falls back from the name field to the URL's file name, then to the current time
		// formatted by AppUtil.dateFormat.
		if (AEditor.runningItem.name.length() == 0) {
			AEditor.runningItem.name = AppUtil.fileNameFromUrl(url);
		}

		if (AEditor.runningItem.name.length() == 0) {
			AEditor.runningItem.name = AppUtil.dateFormat.format(new Date());
		}

		AEditor.runningItem.cookies = AEditor.cookies.substring(0);
		AEditor.runningItem.pageUrl = AEditor.pageUrl.substring(0);
		AEditor.runningItem.visited = true;
		AEditor.runningItem.status = 5;
		new Connector(AEditor.runningItem).start();
	}
}
