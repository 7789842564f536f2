/*
 * Handles a click on a preference by calling AppUtil.openStore, then returns true so the click
 * counts as handled.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class ActionClickListener implements Preference.OnPreferenceClickListener
{
	final Pref pref;

	ActionClickListener(Pref paramPref)
	{
		this.pref = paramPref;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference)
	{
		AppUtil.openStore();
		return true;
	}
}
