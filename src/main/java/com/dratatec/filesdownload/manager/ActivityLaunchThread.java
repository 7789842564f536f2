/*
 * Starts the given activity from its own thread after a pause of about 100 ms. It adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting context is not an activity, and
 * drops any failure.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;

final class ActivityLaunchThread extends Thread {

	// Constructors --------------------------------------------------------------------------------

	ActivityLaunchThread(Intent intent) {
		this.intent = intent;
	}
	
	// Public methods ------------------------------------------------------------------------------
	
	@Override
	public final void run() {
		AppUtil.sleep(100);
		try {
			AppUtil.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch(Throwable e) {
			// ignore
		}
	}
	
	// Private fields ------------------------------------------------------------------------------
	
	private final Intent intent;
}
