package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

/**
 * Boolean preference shown as a checkbox in the app's preference row.
 */
public final class CheckBoxPref extends CheckBoxPreference
{
	public CheckBoxPref(Context context)
	{
		super(context);

		// This is the same row layout that the other preference classes here use.
		setLayoutResource(R.layout.pref_row);
	}

	/**
	 * A summary of 0 leaves the row without a summary.
	 */
	public final CheckBoxPref configure(PreferenceScreen root, int title, int summary, String key, boolean _default)
	{
		setTitle(title);

		if (summary != 0)
		{
			setSummary(summary);
		}

		setKey(key);
		// The default applies only while nothing is stored under key yet.
		setDefaultValue(_default);

		// Adds itself to root and returns this, so calls can be chained.
		root.addPreference(this);
		return this;
	}
}
