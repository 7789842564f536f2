/*
 * Finishes the editor 50 ms after a save, ignoring anything that finish throws.
 */
package com.dratatec.filesdownload.manager;

final class SafeFinishRunnable implements Runnable {

	final OpenWebClickListener owner;

	SafeFinishRunnable(OpenWebClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.editor.finish();
		} catch (Throwable e) {
		}
	}
}
