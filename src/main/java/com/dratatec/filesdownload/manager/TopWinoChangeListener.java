/*
 * Turns a six-value multi-select change into the topwWino flags, a summary joined with "; ", and
 * six committed TOPW_WINO keys. Index strings that fail to parse, or that fall outside 0..5, are
 * skipped.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

final class TopWinoChangeListener implements Preference.OnPreferenceChangeListener
{
	private final CharSequence[] entries;
	final Pref pref;

	TopWinoChangeListener(Pref paramPref, CharSequence[] paramArrayOfCharSequence)
	{
		this.pref = paramPref;
		this.entries = paramArrayOfCharSequence;
	}

	@Override
	public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
	{
		Iterator localIterator = ((HashSet)paramObject).iterator();
		boolean[] arrayOfBoolean = new boolean[6];
		while (localIterator.hasNext())
		{
			String str = (String)localIterator.next();
			try
			{
				arrayOfBoolean[Integer.valueOf(str).intValue()] = true;
			}
			catch (Throwable ex)
			{
			}
		}
		String str = "";
		for (int i = 0; i < 6; i++)
			if (arrayOfBoolean[i])
				str = str + (str.length() == 0 ? "" : "; ") + this.entries[i];
		this.pref.topwWinoPref.setSummary(str);
		Pref.topwWino1 = arrayOfBoolean[0];
		// The slot order matches NoteWinoChangeListener: slot 3 maps to topwWino2, slot 1 to
		// topwWino3 and slot 2 to topwWino4. For example, {"0","3"} sets topwWino1 and topwWino2.
		Pref.topwWino2 = arrayOfBoolean[3];
		Pref.topwWino3 = arrayOfBoolean[1];
		Pref.topwWino4 = arrayOfBoolean[2];
		Pref.topwWino5 = arrayOfBoolean[4];
		Pref.topwWino6 = arrayOfBoolean[5];
		Pref.prefsEditor.putBoolean("TOPW_WINO1", Pref.topwWino1);
		Pref.prefsEditor.putBoolean("TOPW_WINO2", Pref.topwWino2);
		Pref.prefsEditor.putBoolean("TOPW_WINO3", Pref.topwWino3);
		Pref.prefsEditor.putBoolean("TOPW_WINO4", Pref.topwWino4);
		Pref.prefsEditor.putBoolean("TOPW_WINO5", Pref.topwWino5);
		Pref.prefsEditor.putBoolean("TOPW_WINO6", Pref.topwWino6).commit();
		return true;
	}
}
