/*
 * A DialogPreference that edits an integer between min and max with a SeekBar and persists it when
 * the dialog is accepted. Slider progress runs from 0 to max - min and maps to the value min +
 * progress. currentValue follows the slider while savedValue keeps the last accepted value, so
 * Cancel can restore it. Two range-based flags choose how values are labelled, and the slider
 * value survives instance state save and restore.
 */
package com.dratatec.filesdownload.manager.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.R;
import com.dratatec.filesdownload.manager.AppUtil;

public final class Seeks extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * min and max bound the value; savedValue is the last accepted value and currentValue is the
	 * one on the slider.
	 */
	private int min = 1;
	private int max = 0;

	private int savedValue = 0;
	private int currentValue = 0;

	private int defaultValue = 1;

	private TextView minLabel;
	private TextView maxLabel;
	private TextView valueLabel;

	private SeekBar slider;

	private boolean maxIsSpecial = false;
	private boolean zeroIsOff = false;

	public Seeks(Context context, int _min, int _max)
	{
		super(context, null, 0);

		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));

		min = _min;
		max = _max;

		// The 16 to 961 range labels its top value "MAX" and other values through
		// AppUtil.formatSpeed. The three listed ranges label a value of 0 as "OFF".
		maxIsSpecial = (min == 16 && max == 961);
		zeroIsOff = ((min == 0 && max == 90) || (min == 10 && max == 100) || (min == 0 && max == 900));
	}

	public final Seeks configureSeek(PreferenceScreen root, int title, String summary, String key, int _default)
	{
		setTitle(title);
		setDialogTitle(title);
		setSummary(summary);
		setKey(key);
		setDefaultValue(_default);

		root.addPreference(this);
		return this;
	}

	protected final View onCreateView(ViewGroup parent)
	{
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pref_row, parent, false);
	}

	@Override
	protected final View onCreateDialogView()
	{
		super.onCreateDialogView();
		// Re-read from storage each time the dialog is built, so any unsaved slider value from
		// before is dropped.
		currentValue = getPersistedInt(defaultValue);

		View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seek_dialog, null);

		slider = (SeekBar)view.findViewById(R.id.seekSlider);
		// For min 16 and max 961 the slider has 945 steps.
		slider.setMax(max - min);
		slider.setOnSeekBarChangeListener(this);

		valueLabel = (TextView)view.findViewById(R.id.seekValue);
		minLabel = (TextView)view.findViewById(R.id.seekMin);
		maxLabel = (TextView)view.findViewById(R.id.seekMax);

		// Theme 1, or an API level below 11, gets the dark value colour in a normal face;
		// otherwise the value uses the light colour in bold.
		valueLabel.setTextColor(AppUtil.context.getResources().getColor(Pref.colorTheme == 1 || Build.VERSION.SDK_INT < 11 ? R.color.seek_value_dark : R.color.seek_value_light));
		valueLabel.setTypeface(null, Pref.colorTheme == 1 || Build.VERSION.SDK_INT < 11 ? Typeface.NORMAL : Typeface.BOLD);

		return view;
	}

	@Override
	protected final void onBindDialogView(View view)
	{
		if (maxIsSpecial)
		{
			// Unless Pref.winiFlag3 is set, the minimum label shows 8 * min.
			minLabel.setText(Integer.toString(Pref.winiFlag3 ? min : 8 * min));
			maxLabel.setText("MAX");
			valueLabel.setText(currentValue == 961 ? "MAX" : AppUtil.formatSpeed(currentValue));
		}
		else if (zeroIsOff)
		{
			// "OFF" appears on the minimum label only when min is 0.
			minLabel.setText(min == 0 ? "OFF" : Integer.toString(min));
			maxLabel.setText(Integer.toString(max));
			valueLabel.setText(currentValue == 0 ? "OFF" : Integer.toString(currentValue));
		}
		else
		{
			minLabel.setText(Integer.toString(min));
			maxLabel.setText(Integer.toString(max));
			valueLabel.setText(Integer.toString(currentValue));
		}

		// Progress is the offset from min, so a value of 100 with min 16 gives 96.
		slider.setProgress(currentValue - min);
		super.onBindDialogView(view);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Cancel restores the last accepted value, and any other button persists the slider value.
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			currentValue = savedValue;
		}
		else
		{
			persistInt(currentValue);
			savedValue = currentValue;
		}
	}

	@Override
	public final void setDefaultValue(Object defaultValue)
	{
		// A default that is not an Integer throws ClassCastException, and a null one throws on
		// unboxing.
		this.defaultValue = (Integer)defaultValue;
	}

	@Override
	protected final Object onGetDefaultValue(TypedArray arr, int index)
	{
		// An absent XML attribute falls back to the current default.
		return Integer.valueOf(arr.getInt(index, defaultValue));
	}

	@Override
	protected final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		savedValue = restorePersistedValue ? getPersistedInt(savedValue) : (Integer)defaultValue;
		currentValue = savedValue;
	}

	@Override
	protected final Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.value = currentValue;

		return state;
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state)
	{
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);

			return;
		}

		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		currentValue = ss.value;

		// The labels and slider are touched only when a dialog view has been built.
		if (slider != null)
		{
			if (maxIsSpecial)
			{
				valueLabel.setText(currentValue == 961 ? "MAX" : AppUtil.formatSpeed(currentValue));
			}
			else if (zeroIsOff)
			{
				valueLabel.setText(currentValue == 0 ? "OFF" : Integer.toString(currentValue));
			}
			else
			{
				valueLabel.setText(Integer.toString(currentValue));
			}

			slider.setProgress(currentValue - min);
			notifyChanged();
		}
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Clamps min + progress into range: with min 16, progress 945 gives 961, the maximum.
		int newValue = min + progress;

		if (newValue > max)
		{
			newValue = max;
		}
		else if (newValue < min)
		{
			newValue = min;
		}

		// If a change listener rejects the value, the slider moves back to the current value and
		// the label is left as it is.
		if (!callChangeListener(newValue))
		{
			seekBar.setProgress(currentValue - min);
		}
		else
		{
			currentValue = newValue;

			if (maxIsSpecial)
			{
				valueLabel.setText(currentValue == 961 ? "MAX" : AppUtil.formatSpeed(currentValue));
			}
			else if (zeroIsOff)
			{
				valueLabel.setText(currentValue == 0 ? "OFF" : Integer.toString(currentValue));
			}
			else
			{
				valueLabel.setText(Integer.toString(currentValue));
			}
		}
	}

	/**
	 * Touch start and stop need no handling, since value updates arrive through onProgressChanged.
	 */
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}

	/**
	 * Parcelable holder that carries the slider value through instance state save and restore.
	 */
	static class SavedState extends Preference.BaseSavedState
	{
		int value;
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			// Only value is written; the Parcel constructor reads it back.
			dest.writeInt(value);
		}

		public SavedState(Parcelable parcelable)
		{
			super(parcelable);
		}

		public SavedState(Parcel source)
		{
			super(source);
			value = source.readInt();
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
