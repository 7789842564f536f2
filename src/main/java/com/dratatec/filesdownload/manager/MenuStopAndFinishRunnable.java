/*
 * Runnable that calls Main.stopAndFinish when run; the stored Main is never read.
 */
package com.dratatec.filesdownload.manager;

final class MenuStopAndFinishRunnable implements Runnable {

	final Main main;
	
	MenuStopAndFinishRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public final void run() {
		Main.stopAndFinish();
	}
}
