/*
 * Rewrites the stored line of every listed item on a separate thread.
 */
package com.dratatec.filesdownload.manager.storage;

final class UpdateTask extends Thread {

	public final void run() {
		LinkStore.updateAll(TaskList2.copyTasks());
	}
}
