/*
 * Builds a checkbox dialog for the download-next flags and shows it through DialogHelper2. It
 * reuses the shared dialog_prefs layout and hides its sixth box. Each visible box is filled from
 * one Pref.downNext field and gets the DownNextNCheckListener for that same field. That listener
 * commits every toggle, so closing the dialog needs no save step.
 */
package com.dratatec.filesdownload.manager;

import android.os.Build;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class DownNextDialogClickListener implements Preference.OnPreferenceClickListener
{
	final Pref pref;

	DownNextDialogClickListener(Pref paramPref)
	{
		this.pref = paramPref;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference)
	{
		View localView = this.pref.getLayoutInflater().inflate(R.layout.dialog_prefs, null);
		CheckBox localCheckBox1 = (CheckBox)localView.findViewById(R.id.flag0);
		CheckBox localCheckBox2 = (CheckBox)localView.findViewById(R.id.flag1);
		CheckBox localCheckBox3 = (CheckBox)localView.findViewById(R.id.flag2);
		CheckBox localCheckBox4 = (CheckBox)localView.findViewById(R.id.flag3);
		CheckBox localCheckBox5 = (CheckBox)localView.findViewById(R.id.flag4);
		((CheckBox)localView.findViewById(R.id.flag5)).setVisibility(View.GONE);
		// The third box (downNext4) is hidden when the SDK level is below 9 or above 19; it keeps
		// its stored value and listener.
		if ((Build.VERSION.SDK_INT < 9) || (Build.VERSION.SDK_INT > 19))
			localCheckBox3.setVisibility(View.GONE);
		localCheckBox1.setText(R.string.download_panel);
		localCheckBox2.setText(R.string.download_wini);
		localCheckBox3.setText(R.string.when_mobile_off);
		localCheckBox4.setText(R.string.when_wifi_off);
		localCheckBox5.setText(R.string.downLocal);
		localCheckBox1.setChecked(Pref.downNext1);
		localCheckBox2.setChecked(Pref.downNext2);
		// The boxes at flag2, flag3 and flag4 hold downNext4, downNext5 and downNext3. Check and
		// listener pairs must stay matched, or a toggle would write a different flag than the one
		// the box showed.
		localCheckBox3.setChecked(Pref.downNext4);
		localCheckBox4.setChecked(Pref.downNext5);
		localCheckBox5.setChecked(Pref.downNext3);
		localCheckBox1.setOnCheckedChangeListener(new DownNext1CheckListener(this));
		localCheckBox2.setOnCheckedChangeListener(new DownNext2CheckListener(this));
		localCheckBox3.setOnCheckedChangeListener(new DownNext4CheckListener(this));
		localCheckBox4.setOnCheckedChangeListener(new DownNext5CheckListener(this));
		localCheckBox5.setOnCheckedChangeListener(new DownNext3CheckListener(this));
		DialogHelper2.showViewDialog(R.string.pref_down_next, localView);
		return true;
	}
}
