package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class ColorButtonsSubDialogClickListener implements Preference.OnPreferenceClickListener {
  final Pref settings;
  
  ColorButtonsSubDialogClickListener(Pref paramPref) {
    this.settings = paramPref;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference paramPreference) {
    View view = this.settings.getLayoutInflater().inflate(2130903080, null);
    CheckBox checkBox1 = (CheckBox)view.findViewById(2131296576);
    CheckBox checkBox2 = (CheckBox)view.findViewById(2131296577);
    CheckBox checkBox3 = (CheckBox)view.findViewById(2131296578);
    CheckBox checkBox4 = (CheckBox)view.findViewById(2131296579);
    // Only three options apply here; the shared layout's last three boxes are hidden (8 is GONE).
    checkBox4.setVisibility(8);
    CheckBox checkBox5 = (CheckBox)view.findViewById(2131296580);
    checkBox5.setVisibility(8);
    CheckBox checkBox6 = (CheckBox)view.findViewById(2131296581);
    checkBox6.setVisibility(8);
    checkBox1.setText(2131231040);
    checkBox2.setText(2131230921);
    checkBox3.setText(2131230922);
    // Reuses the first three labels of the main button dialog but binds the separate 11 to 13
    // flags.
    checkBox1.setChecked(Pref.butt11);
    checkBox2.setChecked(Pref.butt12);
    checkBox3.setChecked(Pref.butt13);
    checkBox1.setOnCheckedChangeListener(new ColorButtonCheckListener11(this));
    checkBox2.setOnCheckedChangeListener(new ColorButtonCheckListener12(this));
    checkBox3.setOnCheckedChangeListener(new ColorButtonCheckListener13(this));
    DialogHelper2.showViewDialog(2131231053, view);
    return true;
  }
}
