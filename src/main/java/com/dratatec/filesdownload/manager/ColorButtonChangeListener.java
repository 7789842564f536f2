/*
 * Rebuilds the chosen color buttons from a multi-select preference change. Each selected value is
 * an index string that sets one slot of a boolean array. The first three or six slots are joined
 * into the preference summary and copied into Pref's static butt fields. Those fields are then
 * stored through the shared Pref.prefsEditor. Pref.layoutView must already be set before a change
 * arrives.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The number of buttons depends on which layout Pref.layoutView uses; each layout saves its own
 * set of keys.
 */
final class ColorButtonChangeListener implements Preference.OnPreferenceChangeListener
{
	private final CharSequence[] entries;
	final Pref pref;

	ColorButtonChangeListener(Pref paramPref, CharSequence[] paramArrayOfCharSequence)
	{
		this.pref = paramPref;
		this.entries = paramArrayOfCharSequence;
	}

	@Override
	public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
	{
		// The button count comes from the layout, so without it the change is rejected by
		// returning false, and nothing is stored or shown.
		if (Pref.layoutView == null)
			return false;
		Iterator localIterator = ((HashSet)paramObject).iterator();
		boolean[] arrayOfBoolean = new boolean[6];
		while (localIterator.hasNext())
		{
			String str = (String)localIterator.next();
			try
			{
				// A value that is not an integer, or one outside 0..5, throws and is silently
				// skipped by the empty catch.
				arrayOfBoolean[Integer.valueOf(str).intValue()] = true;
			}
			catch (Throwable ex)
			{
			}
		}
		// six buttons in the full layout, three otherwise
		int i = Pref.layoutView.findViewById(R.id.button_enabled_flag) != null ? 6 : 3;
		String str = "";
		// Example: the set {"1","4"} in the full layout gives the summary "entries[1]; entries[4]"
		// and sets butt2 and butt5; in the short layout index 4 lies past i = 3, so it is left
		// out.
		for (int j = 0; j < i; j++)
			if (arrayOfBoolean[j])
				str = str + (str.length() == 0 ? "" : "; ") + this.entries[j];
		this.pref.buttPref.setSummary(str);
		if (Pref.layoutView.findViewById(R.id.button_enabled_flag) != null)
		{
			Pref.butt1 = arrayOfBoolean[0];
			Pref.butt2 = arrayOfBoolean[1];
			Pref.butt3 = arrayOfBoolean[2];
			Pref.butt4 = arrayOfBoolean[3];
			Pref.butt5 = arrayOfBoolean[4];
			Pref.butt6 = arrayOfBoolean[5];
			Pref.prefsEditor.putBoolean("COLR_BUTT1", Pref.butt1);
			Pref.prefsEditor.putBoolean("COLR_BUTT2", Pref.butt2);
			Pref.prefsEditor.putBoolean("COLR_BUTT3", Pref.butt3);
			Pref.prefsEditor.putBoolean("COLR_BUTT4", Pref.butt4);
			Pref.prefsEditor.putBoolean("COLR_BUTT5", Pref.butt5);
			// The puts build up on one shared editor, and only this final commit writes them all.
			Pref.prefsEditor.putBoolean("COLR_BUTT6", Pref.butt6).commit();
		}
		else
		{
			Pref.butt11 = arrayOfBoolean[0];
			Pref.butt12 = arrayOfBoolean[1];
			Pref.butt13 = arrayOfBoolean[2];
			Pref.prefsEditor.putBoolean("COLR_BUTT11", Pref.butt11);
			Pref.prefsEditor.putBoolean("COLR_BUTT12", Pref.butt12);
			Pref.prefsEditor.putBoolean("COLR_BUTT13", Pref.butt13).commit();
		}
		return true;
	}
}
