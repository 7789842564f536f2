package com.dratatec.filesdownload.manager;

/**
 * Tries the second queue while auto start is still enabled.
 */
final class SaveNoteRunnable implements Runnable {

	final AEditor editor;

	SaveNoteRunnable(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void run() {
		if (AEditor.autoStart) {
			AEditor.autoStart = ANote.tryStartTask(AEditor.queueTwo);
		}
	}
}
