/*
 * A time-of-day preference. configure adds the row to a screen, and onCreateDialogView builds a
 * 24-hour TimePicker. onBindDialogView loads the stored "HH:mm" text into the picker, and
 * onDialogClosed writes the picked time back after OK. setDefaultValue also keeps the default for
 * use when nothing is stored yet.
 */
package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TimePicker;

/**
 * Time of day set with a 24-hour picker and stored as an "HH:mm" String.
 */
public final class Times extends DialogPreference
{
	private String defaultTime = "00:00";

	private TimePicker picker;

	public Times(Context context)
	{
		super(context, null, 0);

		setLayoutResource(R.layout.pref_row);
		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	public final Times configure(PreferenceScreen root, int title, String key, String _default)
	{
		setTitle(title);
		setDialogTitle(title);
		setSummary(_default);
		setKey(key);
		setDefaultValue(_default);

		root.addPreference(this);
		return this;
	}

	@Override
	protected final View onCreateDialogView()
	{
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);

		return picker;
	}

	@Override
	protected final void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		// Falls back to defaultTime when nothing is stored; for "07:30" the parts are {"07","30"},
		// giving hour 7 and minute 30.
		String[] time = getPersistedString(defaultTime).split(":");

		picker.setCurrentHour(Integer.parseInt(time[0]));
		picker.setCurrentMinute(Integer.parseInt(time[1]));
	}

	@Override
	protected final void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult)
		{
			// clearFocus commits a value still being typed into the picker's fields before it is
			// read.
			picker.clearFocus();

			// Zero-padded so that hour 9 and minute 5 become "09:05", the form that
			// onBindDialogView splits back.
			String time = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());

			// The time is stored only if the change listener accepts it.
			if (callChangeListener(time))
			{
				persistString(time);
			}
		}
	}

	@Override
	public final void setDefaultValue(Object defaultValue)
	{
		super.setDefaultValue(defaultValue);
		defaultTime = (String)defaultValue;
	}
}
