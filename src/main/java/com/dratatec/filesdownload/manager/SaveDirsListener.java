/*
 * OK handler for dialog type 6.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

/**
 * Clears failed paths, then saves systemDownloadDir as the download directories.
 */
final class SaveDirsListener implements View.OnClickListener {
	SaveDirsListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		TaskList2.clearFailedPaths();
		Pref.downDirs = AppUtil.systemDownloadDir.substring(0);
		// commit writes the setting synchronously, before the service is started.
		AppUtil.getEditor().putString("DOWN_DIRS", Pref.downDirs).commit();
		// Starts the Back service with the current item's position in TaskList2 as the pos extra.
		AppUtil.context.startService(new Intent(AppUtil.context, Back.class).putExtra(
				"pos", TaskList2.indexOf(Main.currentItem)));
	}
}
