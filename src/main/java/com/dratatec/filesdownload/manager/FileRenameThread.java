/*
 * Renames a download's file on disk off the UI thread and updates the item's path to match, then
 * posts AutoCompleteSetupTask to the editor's name field after 100 ms. The folder comes from
 * entry.path, and the old and new names are joined to it.
 */
package com.dratatec.filesdownload.manager;

import java.io.File;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

final class FileRenameThread extends Thread {

	final AEditor editor;
	private final DownloadItem entry;
	private final String newName;
	private final String oldName;
	
	FileRenameThread(AEditor editor, DownloadItem entry, String oldName, String newName) {
		super();
		this.editor = editor;
		this.entry = entry;
		this.oldName = oldName;
		this.newName = newName;
	}
	
	@Override
    public final void run() {
		// An empty path means there is no file, so only the follow-up task is posted.
		if (entry.path.length() != 0) {
			// The folder is everything before the last slash; for example, /sdcard/dl/a.zip gives
			// /sdcard/dl.
			final String path = entry.path.substring(0, entry.path.lastIndexOf("/"));
			final String oldPath = path + "/" + oldName;
			final String newPath = path + "/" + newName;
			
			File lastFile = new File(oldPath);
			final File newFile = new File(newPath);
			// A zero length, as for a missing or empty file, skips the rename and keeps the old
			// path.
			if (lastFile.length() == 0) {
				entry.path = oldPath.substring(0);
			} else if (lastFile.renameTo(newFile)) {
				// Items with status 2 are updated in the media store under the old path and again
				// under the new one, so the path is switched twice.
				if (entry.status == 2) {
					entry.path = oldPath.substring(0);
					AppUtil.updateMediaStore(entry, false);
					entry.path = newPath.substring(0);
					AppUtil.updateMediaStore(entry, true);
				} else {
					entry.path = newPath.substring(0);
				}
			} else {
				// When the rename fails, both the path and the source name go back to the old
				// name.
				entry.path = oldPath.substring(0);
				entry.setSource(entry.url, oldName);
			}
		}
		AEditor.nameField.postDelayed(new AutoCompleteSetupTask(this), 100);
    }
}
