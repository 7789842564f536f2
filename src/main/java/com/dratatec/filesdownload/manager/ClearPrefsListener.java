/*
 * Confirm button of the reset dialog (5): it dismisses the dialog, wipes the preferences behind
 * Pref.prefsEditor, toasts, and reloads Pref.activity.
 */
package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;

final class ClearPrefsListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		DialogHelper2.dismissDialog();
		// commit writes synchronously, so the reload below already reads the cleared values.
		Pref.prefsEditor.clear().commit();
		AppUtil.showToast(R.string.restored);
		Pref.reload(Pref.activity);
	}
}
