package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The number of buttons depends on which layout Pref.inflatedView uses; each layout saves its own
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
		if (Pref.inflatedView == null)
			return false;
		Iterator localIterator = ((HashSet)paramObject).iterator();
		boolean[] arrayOfBoolean = new boolean[6];
		while (localIterator.hasNext())
		{
			String str = (String)localIterator.next();
			try
			{
				// Entries that are not numbers, or fall outside 0..5, are skipped without notice.
				arrayOfBoolean[Integer.valueOf(str).intValue()] = true;
			}
			catch (Throwable ex)
			{
			}
		}
		// six buttons in the full layout, three otherwise
		int i = Pref.inflatedView.findViewById(R.id.button_enabled_flag) != null ? 6 : 3;
		String str = "";
		// In the three-button layout, selected indexes 3..5 are left out of the summary and are
		// not saved.
		for (int j = 0; j < i; j++)
			if (arrayOfBoolean[j])
				str = str + (str.length() == 0 ? "" : "; ") + this.entries[j];
		this.pref.colorButtonPref.setSummary(str);
		if (Pref.inflatedView.findViewById(R.id.button_enabled_flag) != null)
		{
			Pref.colorButton1 = arrayOfBoolean[0];
			Pref.colorButton2 = arrayOfBoolean[1];
			Pref.colorButton3 = arrayOfBoolean[2];
			Pref.colorButton4 = arrayOfBoolean[3];
			Pref.colorButton5 = arrayOfBoolean[4];
			Pref.colorButton6 = arrayOfBoolean[5];
			Pref.prefsEditor.putBoolean("COLR_BUTT1", Pref.colorButton1);
			Pref.prefsEditor.putBoolean("COLR_BUTT2", Pref.colorButton2);
			Pref.prefsEditor.putBoolean("COLR_BUTT3", Pref.colorButton3);
			Pref.prefsEditor.putBoolean("COLR_BUTT4", Pref.colorButton4);
			Pref.prefsEditor.putBoolean("COLR_BUTT5", Pref.colorButton5);
			Pref.prefsEditor.putBoolean("COLR_BUTT6", Pref.colorButton6).commit();
		}
		else
		{
			// The three-button layout saves under COLR_BUTT11..13, so it never overwrites the
			// six-button values.
			Pref.colorButton11 = arrayOfBoolean[0];
			Pref.colorButton12 = arrayOfBoolean[1];
			Pref.colorButton13 = arrayOfBoolean[2];
			Pref.prefsEditor.putBoolean("COLR_BUTT11", Pref.colorButton11);
			Pref.prefsEditor.putBoolean("COLR_BUTT12", Pref.colorButton12);
			Pref.prefsEditor.putBoolean("COLR_BUTT13", Pref.colorButton13).commit();
		}
		return true;
	}
}
