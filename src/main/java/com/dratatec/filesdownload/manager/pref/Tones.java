/*
 * A colour preference edited in a dialog. onCreateDialogView builds a label, a preview strip and
 * four 0–255 sliders. onBindDialogView loads the stored int, or the default, into the sliders and
 * then attaches this object as their listener. Each slider move rebuilds currentColor from all
 * four sliders and repaints the label and preview. OK stores currentColor if the change listener
 * accepts it.
 */
package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.Pref;

/**
 * ARGB colour set with four sliders (alpha, red, green, blue) under its name and a preview, stored
 * as an int.
 */
public final class Tones extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	private int defaultColor = 0;
	/**
	 * The colour being edited, rebuilt on every slider change and stored after OK.
	 */
	private int currentColor = 0;

	private final SeekBar[] sliders = new SeekBar[4];
	private TextView colorLabel;
	private View preview;

	public Tones(Context context)
	{
		super(context, null, 0);

		setLayoutResource(R.layout.pref_row);
		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	public final Tones configure(PreferenceScreen root, int title, String key, int _default)
	{
		setTitle(title);
		setDialogTitle(title);
		setSummary(Pref.colorName(_default));
		setKey(key);
		setDefaultValue(_default);

		root.addPreference(this);
		return this;
	}

	@Override
	protected final View onCreateDialogView()
	{
		Context context = getContext();
		// 16 dp in pixels, e.g. 32 at density 2.0; the preview strip is three times that tall.
		int pad = (int)(16 * context.getResources().getDisplayMetrics().density);

		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(pad, pad, pad, pad);

		colorLabel = new TextView(context);
		colorLabel.setGravity(Gravity.CENTER);
		view.addView(colorLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		preview = new View(context);
		view.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));

		// The sliders are alpha, red, green and blue, each tinted with the channel it sets.
		int[] tints = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};

		for (int i = 0; i < 4; i++)
		{
			sliders[i] = new SeekBar(context);
			sliders[i].setMax(255);
			// SRC_IN paints the bar's drawable in the tint while keeping its shape.
			sliders[i].getProgressDrawable().setColorFilter(tints[i], PorterDuff.Mode.SRC_IN);
			view.addView(sliders[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return view;
	}

	@Override
	protected final void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		// Falls back to defaultColor, which setDefaultValue records, when nothing is stored.
		currentColor = getPersistedInt(defaultColor);

		sliders[0].setProgress(Color.alpha(currentColor));
		sliders[1].setProgress(Color.red(currentColor));
		sliders[2].setProgress(Color.green(currentColor));
		sliders[3].setProgress(Color.blue(currentColor));

		// showColor is called directly below because, on the first bind, the setProgress calls
		// above run before this listener is attached.
		for (int i = 0; i < 4; i++)
		{
			sliders[i].setOnSeekBarChangeListener(this);
		}

		showColor();
	}

	@Override
	protected final void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult && callChangeListener(currentColor))
		{
			persistInt(currentColor);
		}
	}

	@Override
	public final void setDefaultValue(Object defaultValue)
	{
		super.setDefaultValue(defaultValue);
		// The cast needs an Integer; configure passes an int, which is autoboxed.
		defaultColor = (Integer)defaultValue;
	}

	private void showColor()
	{
		colorLabel.setText(Pref.colorName(currentColor));
		preview.setBackgroundColor(currentColor);
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Built from all four sliders, not only the moved one; e.g. alpha 255, red 255, green 0
		// and blue 0 give 0xFFFF0000, opaque red.
		currentColor = Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
		showColor();
	}

	/**
	 * Only progress changes matter, so both touch callbacks do nothing.
	 */
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
