/*
 * Inserts the given items as new database rows on a separate thread through LinkStore.insertAll.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;

final class SaveTask extends Thread {

	private final ArrayList tasks;

	SaveTask(ArrayList list) {
		tasks = list;
	}

	public final void run() {
		LinkStore.insertAll(tasks);
	}
}
