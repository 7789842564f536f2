package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class PrefDialog5ClickListener implements Preference.OnPreferenceClickListener {
	final Pref pref;

	PrefDialog5ClickListener(final Pref pref) {
		this.pref = pref;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		DialogHelper2.showDialog(5);
		return true;
	}
}
