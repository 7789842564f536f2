package com.dratatec.filesdownload.manager;

/**
 * Reruns the editor panel refresh with the stored extra.
 */
final class EditorRefreshRunnable implements Runnable {

	final PanelRefreshListener owner;

	EditorRefreshRunnable(PanelRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AEditor.refreshPanel(AEditor.panelExtra);
	}
}
