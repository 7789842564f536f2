package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.AppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Stops the given items, takes them off the list and their rows out of the database and, when
 * deleteFiles is set, deletes their files once their downloads have let go of them.
 */
final class DeleteDownloadsThread extends Thread {
	private final ArrayList items;
	private final boolean deleteFiles;

	DeleteDownloadsThread(ArrayList items, boolean deleteFiles) {
		this.items = items;
		this.deleteFiles = deleteFiles;
	}

	@Override
	public final void run() {
		for (DownloadItem item : (ArrayList<DownloadItem>) items) {
			// Every item is stopped before any row is deleted.
			item.stop();
		}
		LinkStore.deleteAll(items);
		if (deleteFiles) {
			for (DownloadItem item : (ArrayList<DownloadItem>) items) {
				Connector worker = item.worker;
				if (worker != null) {
					try {
						// Waits for the worker, and so for its threads, so that no thread still
						// holds or writes the file when it is deleted.
						worker.join();
					} catch (InterruptedException ignored) {
					}
				}
				// A finished file also leaves the media store.
				if (new File(item.path).delete() && item.status == 2) {
					AppUtil.updateMediaStore(item, false);
				}
			}
		}
	}
}
