/*
 * OK handler for dialog type 3: closes the dialog and calls stopAndDeleteMatching with the current
 * list, the view type and -1.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

final class StopAndDeleteListedListener implements View.OnClickListener {
	StopAndDeleteListedListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		TaskList2.stopAndDeleteMatching(Main.fullMode, Main.viewType, -1);
	}
}
