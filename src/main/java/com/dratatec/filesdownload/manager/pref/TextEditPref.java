/*
 * A text preference row. configureFromResource turns a string resource into the title and hands on
 * to configure. configure sets title, dialog title, key and default, shows the default as the
 * summary and adds the row to the given screen.
 */
package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;

/**
 * Text typed in a field and stored as a String; the summary shows the text.
 */
public final class TextEditPref extends EditTextPreference
{
	public TextEditPref(Context context)
	{
		super(context);

		setLayoutResource(R.layout.pref_row);
		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	/**
	 * title is a string resource id, looked up with the preference's own context.
	 */
	public final TextEditPref configureFromResource(PreferenceScreen root, int title, String key, String _default)
	{
		return configure(root, getContext().getString(title), key, _default);
	}

	public final TextEditPref configure(PreferenceScreen root, String title, String key, String _default)
	{
		setTitle(title);
		setDialogTitle(title);
		setSummary(_default);
		setKey(key);
		setDefaultValue(_default);

		root.addPreference(this);
		return this;
	}
}
