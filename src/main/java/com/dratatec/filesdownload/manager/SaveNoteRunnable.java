package com.dratatec.filesdownload.manager;

/**
 * Shows the editor note while no note has been shown yet.
 */
final class SaveNoteRunnable implements Runnable {

	final AEditor editor;

	SaveNoteRunnable(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void run() {
		if (AEditor.noteAllowed) {
			AEditor.noteAllowed = ANote.showNote(AEditor.editorNote);
		}
	}
}
