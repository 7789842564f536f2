/*
 * Waits about 800 ms off the calling thread, then sets the shared Pref.wifiFlag to true, so the
 * flag only turns on after that delay.
 */
package com.dratatec.filesdownload.manager;

final class DelayedStartThread extends Thread {

	// Constructors --------------------------------------------------------------------------------

	DelayedStartThread(Back back) {
		this.back = back;
	}
	
	// Public methods ------------------------------------------------------------------------------
	
	@Override
	public final void run() {
		AppUtil.sleep(800);
		Pref.wifiFlag = true;
	}
	
	// Fields --------------------------------------------------------------------------------------
	
	final Back back;
}
