/*
 * Background thread for the editor's collected download items. After the wait it registers the
 * list, stores the links and starts the items in list order. It then either opens the main screen
 * or shows an added message, as launchMain chooses.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList2;
import java.util.ArrayList;

/**
 * Registers the items, stores their links and starts each one after a 2 s pause.
 */
final class AddTasksThread extends Thread {

	final AEditor owner;
	private final ArrayList items;
	private final boolean launchMain;

	AddTasksThread(AEditor owner, ArrayList items, boolean launchMain) {
		this.owner = owner;
		this.items = items;
		this.launchMain = launchMain;
	}

	@Override
	public final void run() {
		AppUtil.sleep(2000L);
		TaskList2.addTasks(items);
		LinkStore.insertAsync(items);
		// The raw list must hold only DownloadItem elements, or this loop throws
		// ClassCastException.
		for (final DownloadItem i : (ArrayList<DownloadItem>) items) {
			i.start();
		}

		if (launchMain) {
			AppUtil.startActivity(new Intent(AppUtil.context, Main.class));
		} else {
			AppUtil.showMessage(R.string.added_download);
		}
	}
}
