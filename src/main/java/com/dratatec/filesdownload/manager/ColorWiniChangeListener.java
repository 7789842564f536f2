/*
 * Turns a multi-select change into four winiFlag fields, a summary joined with "; ", and four
 * committed COLR_WINI keys. It then refreshes the speed preference's summary from Pref's current
 * speed values.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

final class ColorWiniChangeListener implements Preference.OnPreferenceChangeListener
{
	private final CharSequence[] entries;
	final Pref pref;

	ColorWiniChangeListener(Pref paramPref, CharSequence[] paramArrayOfCharSequence)
	{
		this.pref = paramPref;
		this.entries = paramArrayOfCharSequence;
	}

	@Override
	public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
	{
		Iterator localIterator = ((HashSet)paramObject).iterator();
		boolean[] arrayOfBoolean = new boolean[4];
		while (localIterator.hasNext())
		{
			String str = (String)localIterator.next();
			try
			{
				// Index strings that do not parse, or that fall outside 0..3, are skipped by the
				// empty catch.
				arrayOfBoolean[Integer.valueOf(str).intValue()] = true;
			}
			catch (Throwable ex)
			{
			}
		}
		String str = "";
		for (int i = 0; i < 4; i++)
			if (arrayOfBoolean[i])
				str = str + (str.length() == 0 ? "" : "; ") + this.entries[i];
		this.pref.winiPref.setSummary(str);
		Pref.winiFlag1 = arrayOfBoolean[0];
		Pref.winiFlag2 = arrayOfBoolean[1];
		Pref.winiFlag3 = arrayOfBoolean[2];
		Pref.winiFlag4 = arrayOfBoolean[3];
		Pref.prefsEditor.putBoolean("COLR_WINI1", Pref.winiFlag1);
		Pref.prefsEditor.putBoolean("COLR_WINI2", Pref.winiFlag2);
		Pref.prefsEditor.putBoolean("COLR_WINI3", Pref.winiFlag3);
		Pref.prefsEditor.putBoolean("COLR_WINI4", Pref.winiFlag4).commit();
		// speed3gWf is used by default; with profileFlag set, profile 0 picks speed3G and any
		// other profile picks speedWf. A value of 961 shows as MAX, and any other value goes
		// through AppUtil.formatSpeed.
		int j = Pref.speed3gWf;
		if (Pref.profileFlag)
		{
			if (Pref.profile == 0)
				j = Pref.speed3G;
			else
				j = Pref.speedWf;
		}
		String t;
		if (j == 961)
			t = "MAX";
		else
			t = AppUtil.formatSpeed(j);
		this.pref.speedSeek.setSummary(t);
		return true;
	}
}
