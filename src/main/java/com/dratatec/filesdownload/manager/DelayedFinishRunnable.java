/*
 * Finishes the editor held by the save listener once the 50 ms post delay passes.
 */
package com.dratatec.filesdownload.manager;

final class DelayedFinishRunnable implements Runnable {

	final SaveAndFinishClickListener owner;

	DelayedFinishRunnable(SaveAndFinishClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.editor.finish();
	}
}
