package com.dratatec.filesdownload.manager;

/**
 * Posted runnable whose only job is to call Main.stopAndFinish().
 */
final class MainRefreshRunnable2 implements Runnable {

	final Main main;
	
	MainRefreshRunnable2(Main main) {
		this.main = main;
	}
	
	@Override
	public final void run() {
		Main.stopAndFinish();
	}
}
