/*
 * Runnable, created with a RenameFileThread, that hides AEditor.panelExtra through
 * AEditor.hidePanel.
 */
package com.dratatec.filesdownload.manager;

final class DelayedEditorRefresh implements Runnable {
	final RenameFileThread owner;

	DelayedEditorRefresh(final RenameFileThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AEditor.hidePanel(AEditor.panelExtra);
	}
}
