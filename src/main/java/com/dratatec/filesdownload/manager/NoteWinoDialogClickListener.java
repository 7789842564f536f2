package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

/**
 * Six-checkbox dialog for the note flags; each box writes its flag through its listener.
 */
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
		localCheckBox1.setText(2131230944);
		localCheckBox2.setText(2131230946);
		localCheckBox3.setText(2131230947);
		localCheckBox4.setText(2131230945);
		localCheckBox5.setText(2131230948);
		localCheckBox6.setText(2131230949);
		localCheckBox1.setChecked(Pref.noteWino1);
		// Boxes 2, 3 and 4 are bound to flags 3, 4 and 2, following the same index order as
		// NoteWinoChangeListener.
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
		DialogHelper2.showViewDialog(2131230951, localView);
		return true;
	}
}
