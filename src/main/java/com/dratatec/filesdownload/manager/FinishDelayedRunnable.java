/*
 * Finishes the editor of the FinishClickListener that posted it, after the delay.
 */
package com.dratatec.filesdownload.manager;

final class FinishDelayedRunnable implements Runnable {

	final FinishClickListener owner;

	FinishDelayedRunnable(FinishClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.editor.finish();
	}
}
