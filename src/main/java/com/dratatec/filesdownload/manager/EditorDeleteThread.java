package com.dratatec.filesdownload.manager;

/**
 * 
 * Thread which deletes the editor's target file and schedules a refresh
 * 
 *
 */
final class EditorDeleteThread extends Thread {
	
	final AEditor editor;

	EditorDeleteThread(final AEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final void run() {
		// Try to delete the file specified by user
		if (AEditor.targetFile.delete()) {
			// This runs only when the delete succeeds. The refresh is posted through nameField and
			// runs 100 ms later.
			// All changes should be applied after the delay
			AEditor.nameField.postDelayed(new EditorRefreshRunnable(this), 100);
		}
	}
}
