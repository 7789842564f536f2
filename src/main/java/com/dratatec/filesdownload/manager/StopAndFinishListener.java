/*
 * OK handler for dialog type 5: closes the dialog and calls Main.stopAndFinish.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class StopAndFinishListener implements View.OnClickListener {
	StopAndFinishListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		Main.stopAndFinish();
	}
}
