package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.net.Uri;

final class StoreLinkOpener extends Thread {

	private final int urlResId = R.string.store_link;
	
	@Override
	public final void run() {
		String url = AppUtil.getString(urlResId);
		// Waits 100 ms before launching the intent.
		AppUtil.sleep(100L);
		try {
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
			// context rather than from an Activity.
			AppUtil.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Throwable t) {
			// No store app available: fall back to the web version of the link
			try {
				AppUtil.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Throwable t2) {
			}
		}
	}
}
