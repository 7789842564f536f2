/*
 * Sets a sound preference's summary from its new value before accepting it. An empty string shows
 * pref_not_set, and any other value shows AppUtil.soundName of it.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

final class StringPrefChangeListener implements Preference.OnPreferenceChangeListener
{
	final Pref pref;

	StringPrefChangeListener(Pref paramPref)
	{
		this.pref = paramPref;
	}

	@Override
	public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
	{
		paramPreference.setSummary(((String)paramObject).length() == 0 ? this.pref.getString(R.string.pref_not_set) : AppUtil.soundName((String)paramObject));
		return true;
	}
}
