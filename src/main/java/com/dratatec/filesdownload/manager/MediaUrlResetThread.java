/*
 * Clears Web.lastMediaUrl three seconds after it starts, so WebPageClient can hand off another
 * .mp4 from the same page.
 */
package com.dratatec.filesdownload.manager;

final class MediaUrlResetThread extends Thread {
	final WebPageClient client;

	MediaUrlResetThread(final WebPageClient client) {
		super();
		this.client = client;
	}

	@Override
	public final void run() {
		AppUtil.sleep(3000L);
		Web.lastMediaUrl = null;
	}
}
