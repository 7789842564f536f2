/*
 * Runnable that hides AEditor's extra panel through AEditor.hidePanel; it changes nothing else.
 */
package com.dratatec.filesdownload.manager;

final class EditorRefreshRunnable implements Runnable {

	final EditorDeleteThread owner;

	EditorRefreshRunnable(EditorDeleteThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AEditor.hidePanel(AEditor.panelExtra);
	}
}
