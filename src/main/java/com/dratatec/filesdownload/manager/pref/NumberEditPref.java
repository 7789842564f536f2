/*
 * A whole-number preference row. The constructor sets the shared row layout, the dialog button
 * texts and a digits-only keyboard. configure then sets title, summary, key and default, adds the
 * row to the given screen and returns it for chaining.
 */
package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.text.InputType;

/**
 * Whole number typed in a text field and stored as a String.
 */
public final class NumberEditPref extends EditTextPreference
{
	public NumberEditPref(Context context)
	{
		super(context);

		setLayoutResource(R.layout.pref_row);
		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));

		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public final NumberEditPref configure(PreferenceScreen root, int title, String summary, String key, int _default)
	{
		setTitle(title);
		setDialogTitle(title);
		setSummary(summary);
		setKey(key);
		// The default is turned into text, e.g. 30 becomes "30", since the field's text is what
		// gets stored.
		setDefaultValue(Integer.toString(_default));

		root.addPreference(this);
		return this;
	}
}
