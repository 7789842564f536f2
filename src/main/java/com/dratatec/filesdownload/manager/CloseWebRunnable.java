/*
 * Runnable that calls finish on the held Web instance when it runs.
 */
package com.dratatec.filesdownload.manager;

final class CloseWebRunnable implements Runnable {
	final Web web;

	CloseWebRunnable(final Web web) {
		this.web = web;
	}

	@Override
	public final void run() {
		web.finish();
	}
}
