/*
 * Preference click handler that opens the reset-settings confirmation, dialog 5 of
 * DialogHelper2.showDialog, and reports the click as consumed.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {
	final Pref pref;

	ResetSettingsClickListener(final Pref pref) {
		this.pref = pref;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		DialogHelper2.showDialog(5);
		return true;
	}
}
