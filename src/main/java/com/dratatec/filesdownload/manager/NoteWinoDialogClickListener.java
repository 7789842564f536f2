/*
 * Builds a six-checkbox dialog for the shown-details options and shows it through DialogHelper2.
 * It reuses the shared dialog_prefs layout. Each box is filled from one Pref.noteWino field and
 * gets the NoteCheckNListener that has the same number.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class NoteWinoDialogClickListener implements Preference.OnPreferenceClickListener
{
	final Pref pref;

	NoteWinoDialogClickListener(Pref paramPref)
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
		CheckBox localCheckBox6 = (CheckBox)localView.findViewById(R.id.flag5);
		localCheckBox1.setText(R.string.show_percent);
		localCheckBox2.setText(R.string.show_done);
		localCheckBox3.setText(R.string.show_total);
		localCheckBox4.setText(R.string.show_time);
		localCheckBox5.setText(R.string.show_speed);
		localCheckBox6.setText(R.string.show_average);
		localCheckBox1.setChecked(Pref.noteWino1);
		// The second, third and fourth boxes show noteWino3, noteWino4 and noteWino2. This matches
		// the slot order in NoteWinoChangeListener, and each paired listener number matches the
		// field that filled its box.
		localCheckBox2.setChecked(Pref.noteWino3);
		localCheckBox3.setChecked(Pref.noteWino4);
		localCheckBox4.setChecked(Pref.noteWino2);
		localCheckBox5.setChecked(Pref.noteWino5);
		localCheckBox6.setChecked(Pref.noteWino6);
		localCheckBox1.setOnCheckedChangeListener(new NoteCheck1Listener(this));
		localCheckBox2.setOnCheckedChangeListener(new NoteCheck3Listener(this));
		localCheckBox3.setOnCheckedChangeListener(new NoteCheck4Listener(this));
		localCheckBox4.setOnCheckedChangeListener(new NoteCheck2Listener(this));
		localCheckBox5.setOnCheckedChangeListener(new NoteCheck5Listener(this));
		localCheckBox6.setOnCheckedChangeListener(new NoteCheck6Listener(this));
		DialogHelper2.showViewDialog(R.string.pref_shown_details, localView);
		return true;
	}
}
