/*
 * OK handler for dialog type 4: closes the dialog and sets the current item's status to 0.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class StopItemListener implements View.OnClickListener {
	StopItemListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
		Main.currentItem.status = 0;
	}
}
