/*
 * Maps a five-value multi-select change onto the downNext flags. It also sets the service
 * preference's summary and commits the DOWN_NEXT keys. Entries that are not integers, or that are
 * outside 0..4, are ignored.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

final class DownNextChangeListener implements Preference.OnPreferenceChangeListener
{
	private final CharSequence[] entries;
	final Pref pref;

	DownNextChangeListener(Pref paramPref, CharSequence[] paramArrayOfCharSequence)
	{
		this.pref = paramPref;
		this.entries = paramArrayOfCharSequence;
	}

	@Override
	public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
	{
		Iterator localIterator = ((HashSet)paramObject).iterator();
		boolean[] arrayOfBoolean = new boolean[5];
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
		for (int i = 0; i < 5; i++)
			if (arrayOfBoolean[i])
				str = str + (str.length() == 0 ? "" : "; ") + this.entries[i];
		this.pref.servPref.setSummary(str);
		Pref.downNext1 = arrayOfBoolean[0];
		Pref.downNext2 = arrayOfBoolean[1];
		// The slots do not follow the flag numbers: slot 2 maps to downNext4, slot 3 to downNext5
		// and slot 4 to downNext3. This matches the checkbox order in DownNextDialogClickListener.
		// For example, {"2"} sets only downNext4.
		Pref.downNext3 = arrayOfBoolean[4];
		Pref.downNext4 = arrayOfBoolean[2];
		Pref.downNext5 = arrayOfBoolean[3];
		Pref.prefsEditor.putBoolean("DOWN_NEXT1", Pref.downNext1);
		Pref.prefsEditor.putBoolean("DOWN_NEXT2", Pref.downNext2);
		Pref.prefsEditor.putBoolean("DOWN_NEXT3", Pref.downNext3);
		Pref.prefsEditor.putBoolean("DOWN_NEXT4", Pref.downNext4);
		Pref.prefsEditor.putBoolean("DOWN_NEXT5", Pref.downNext5).commit();
		return true;
	}
}
