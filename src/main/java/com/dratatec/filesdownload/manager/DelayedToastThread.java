/*
 * Waits one second off the UI thread, then saves the editor's task. If saving succeeded, it shows
 * a resumed or added notice with the file name; errors from the notice are ignored.
 */
package com.dratatec.filesdownload.manager;

final class DelayedToastThread extends Thread {

	final AEditor editor;

	DelayedToastThread(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void run() {
		AppUtil.sleep(1000L);
		if (editor.saveTask(Pref.editAuto || editor.mode == 1)) {
			try {
				AppUtil.showNotice(AppUtil.getString(AEditor.pendingItem == null ? R.string.resumed : R.string.added) + " " + AEditor.fileName, true);
			} catch (Throwable e) {
			}
		}
	}
}
