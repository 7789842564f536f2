/*
 * Preference click handler that opens the clear-cache confirmation, dialog 6 of
 * DialogHelper2.showDialog, and returns true to mark the click consumed.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	final Pref pref;

	ClearCacheClickListener(final Pref pref) {
		this.pref = pref;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		DialogHelper2.showDialog(6);
		return true;
	}
}
