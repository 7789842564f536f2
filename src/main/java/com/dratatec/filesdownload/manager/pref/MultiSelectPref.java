package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceScreen;

import java.util.HashSet;

/**
 * Multi-choice list without a key of its own: its change listener receives the chosen entry
 * values as a HashSet and stores the flags they stand for.
 */
public final class MultiSelectPref extends MultiSelectListPreference
{
	public MultiSelectPref(Context context)
	{
		super(context);

		setLayoutResource(R.layout.pref_row);
		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	/**
	 * The summary lists the chosen entries joined by "; ", as the change listeners write it.
	 */
	public final MultiSelectPref configure(PreferenceScreen root, int title, HashSet<String> selected, CharSequence[] entries, CharSequence[] values)
	{
		setTitle(title);
		setDialogTitle(title);
		setEntries(entries);
		setEntryValues(values);
		// selected must be non-null, and entries must be at least as long as values, because both
		// are read by index below.
		setValues(selected);

		String summary = "";

		// The summary follows the order of values, not the set. For example, with values a, b, c
		// and a set of c and a, it reads "A; C".
		for (int i = 0; i < values.length; i++)
		{
			if (selected.contains(values[i].toString()))
			{
				// The separator goes only between entries, so the summary never starts with "; ".
				summary = summary + (summary.length() == 0 ? "" : "; ") + entries[i];
			}
		}

		setSummary(summary);

		root.addPreference(this);
		return this;
	}
}
