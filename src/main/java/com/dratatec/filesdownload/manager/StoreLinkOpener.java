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
			// 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is started
			// from the application context rather than from an Activity.
			AppUtil.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456));
		} catch (Throwable t) {
			// No store app available: fall back to the web version of the link
			try {
				AppUtil.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))).addFlags(268435456));
			} catch (Throwable t2) {
			}
		}
	}
}
