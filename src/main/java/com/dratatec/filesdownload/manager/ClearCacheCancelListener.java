/*
 * Cancel button of the clear-cache confirmation, which just dismisses DialogHelper2's current
 * dialog.
 */
package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		DialogHelper2.dismissDialog();
	}
}
