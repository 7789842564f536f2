/*
 * Turns a six-value multi-select change into the noteWino flags, a summary joined with "; ", and
 * six committed NOTE_WINO keys. Values that do not parse, or that fall outside 0..5, are dropped.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

final class NoteWinoChangeListener implements Preference.OnPreferenceChangeListener
{
	private final CharSequence[] entries;
	final Pref pref;

	NoteWinoChangeListener(Pref paramPref, CharSequence[] paramArrayOfCharSequence)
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
		this.pref.noteWinoPref.setSummary(str);
		Pref.noteWino1 = arrayOfBoolean[0];
		// The slots are reordered: slot 3 maps to noteWino2, slot 1 to noteWino3 and slot 2 to
		// noteWino4, while slots 0, 4 and 5 keep their places. For example, {"1"} sets only
		// noteWino3.
		Pref.noteWino2 = arrayOfBoolean[3];
		Pref.noteWino3 = arrayOfBoolean[1];
		Pref.noteWino4 = arrayOfBoolean[2];
		Pref.noteWino5 = arrayOfBoolean[4];
		Pref.noteWino6 = arrayOfBoolean[5];
		Pref.prefsEditor.putBoolean("NOTE_WINO_1", Pref.noteWino1);
		Pref.prefsEditor.putBoolean("NOTE_WINO_2", Pref.noteWino2);
		Pref.prefsEditor.putBoolean("NOTE_WINO_3", Pref.noteWino3);
		Pref.prefsEditor.putBoolean("NOTE_WINO_4", Pref.noteWino4);
		Pref.prefsEditor.putBoolean("NOTE_WINO_5", Pref.noteWino5);
		Pref.prefsEditor.putBoolean("NOTE_WINO_6", Pref.noteWino6).commit();
		return true;
	}
}
