/*
 * Holds one shared dialog so that listeners can close it. dismissDialog ignores any error from
 * dismiss and always clears the field, so a second call does nothing.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;

final class DialogHolder {

	// Public static methods -----------------------------------------------------------------------

	public static void dismissDialog() {
		if(dialog != null) {
			try {
				dialog.dismiss();
			} catch(Throwable e) {
				// ignore
			}
		}
		dialog = null;
	}
	
	// Package-private fields ----------------------------------------------------------------------
	
	static AlertDialog dialog;
}
