package com.dratatec.filesdownload.manager;

final class CloseWebRunnableB implements Runnable {
	final Web web;

	CloseWebRunnableB(final Web web) {
		this.web = web;
	}

	@Override
	public final void run() {
		web.finish();
	}
}
