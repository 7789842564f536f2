package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

/**
 * Single-choice list; the chosen entry value is stored as a String, and the summary shows the
 * entry of the current value.
 */
public final class ListPref extends ListPreference
{
	public ListPref(Context context)
	{
		super(context);

		setLayoutResource(R.layout.pref_row);
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	public final ListPref configure(PreferenceScreen root, int title, String key, int _default, CharSequence[] entries, CharSequence[] values)
	{
		setTitle(title);
		setDialogTitle(title);
		setKey(key);
		setEntries(entries);
		setEntryValues(values);
		// Defaults are stored as decimal strings, so values must use the same form or
		// findIndexOfValue returns -1.
		setDefaultValue(Integer.toString(_default));

		int index = findIndexOfValue(Integer.toString(_default));

		// The summary comes from the default, not from any stored value. With no matching value it
		// stays unset.
		if (index >= 0)
		{
			setSummary(entries[index]);
		}

		root.addPreference(this);
		return this;
	}
}
