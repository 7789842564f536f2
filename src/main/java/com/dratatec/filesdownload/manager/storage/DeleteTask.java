/*
 * Deletes the given items' database rows on a separate thread through LinkStore.deleteAll.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;

final class DeleteTask extends Thread {

	private final ArrayList tasks;

	DeleteTask(ArrayList list) {
		tasks = list;
	}

	public final void run() {
		LinkStore.deleteAll(tasks);
	}
}
