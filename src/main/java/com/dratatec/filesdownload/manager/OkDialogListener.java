/*
 * Button handler used by DialogHelper2.showViewDialog that only dismisses the currently tracked
 * dialog.
 */
package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {
	OkDialogListener() {

	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		DialogHelper2.dismissDialog();
	}
}
