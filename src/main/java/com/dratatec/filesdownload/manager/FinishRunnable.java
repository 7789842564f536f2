/*
 * Posted by FinishOnClickListener with a 50 ms delay. When it runs on the view's thread, it calls
 * finish on the ASite stored in that listener and so closes the screen.
 */
package com.dratatec.filesdownload.manager;

final class FinishRunnable implements Runnable {

	// Constructors --------------------------------------------------------------------------------

	FinishRunnable(FinishOnClickListener listener) {
		this.listener = listener;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void run() {
		listener.site.finish();
	}
	
	// Fields --------------------------------------------------------------------------------------
	
	final FinishOnClickListener listener;
}
