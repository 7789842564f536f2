package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.AppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Stops the given items, takes them off the list and their rows out of the database and, when
 * deleteFiles is set, deletes their files once their downloads have let go of them.
 */
final class QueueThread extends Thread {
	private final ArrayList items;
	private final ArrayList removed;
	private final boolean deleteFiles;

	QueueThread(ArrayList items, ArrayList removed, boolean deleteFiles) {
		this.items = items;
		this.removed = removed;
		this.deleteFiles = deleteFiles;
	}

	@Override
	public final void run() {
		for (DownloadItem item : (ArrayList<DownloadItem>) items) {
			item.stop();
			removed.add(item);
		}
		LinkStore.deleteAll(removed);
		if (deleteFiles) {
			for (DownloadItem item : (ArrayList<DownloadItem>) removed) {
				Connector worker = item.worker;
				if (worker != null) {
					try {
						worker.join();
					} catch (InterruptedException ignored) {
					}
				}
				// A finished file also leaves the media store.
				if (item.path.length() != 0 && new File(item.path).delete() && item.status == 2) {
					AppUtil.updateItem(item, false);
				}
			}
		}
	}
}
