/*
 * Posted by dismissDelayed; runs dismissDialog on the UI thread.
 */
package com.dratatec.filesdownload.manager;

final class DismissDialogTask implements Runnable {
	DismissDialogTask() {
	}

	@Override
	public final void run() {
		DialogHelper.dismissDialog();
	}
}
