/*
 * DownloadListener that ignores every download request. Each argument is discarded, and nothing is
 * started or recorded.
 */
package com.dratatec.filesdownload.manager;

import android.webkit.DownloadListener;

final class NoopDownloadListener implements DownloadListener {
	NoopDownloadListener() {
	}

	@Override
	public final void onDownloadStart(final String url, final String user_agent,
			final String content_disposition, final String content_type, final long content_length) {
		// Do nothing
	}
}
