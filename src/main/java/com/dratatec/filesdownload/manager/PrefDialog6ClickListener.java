package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class PrefDialog6ClickListener implements Preference.OnPreferenceClickListener {
	final Pref pref;

	PrefDialog6ClickListener(final Pref pref) {
		this.pref = pref;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		DialogHelper2.showDialog(6);
		return true;
	}
}
