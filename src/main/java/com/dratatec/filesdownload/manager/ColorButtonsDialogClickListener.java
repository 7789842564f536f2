package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class ColorButtonsDialogClickListener implements Preference.OnPreferenceClickListener {
  final Pref settings;
  
  ColorButtonsDialogClickListener(Pref paramPref) {
    this.settings = paramPref;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference paramPreference) {
    View view = this.settings.getLayoutInflater().inflate(2130903080, null);
    CheckBox checkBox1 = (CheckBox)view.findViewById(2131296576);
    CheckBox checkBox2 = (CheckBox)view.findViewById(2131296577);
    CheckBox checkBox3 = (CheckBox)view.findViewById(2131296578);
    CheckBox checkBox4 = (CheckBox)view.findViewById(2131296579);
    CheckBox checkBox5 = (CheckBox)view.findViewById(2131296580);
    CheckBox checkBox6 = (CheckBox)view.findViewById(2131296581);
    checkBox1.setText(2131231040);
    checkBox2.setText(2131230921);
    checkBox3.setText(2131230922);
    checkBox4.setText(2131230923);
    checkBox5.setText(2131230924);
    checkBox6.setText(2131230925);
    // Here box order matches flag numbering one to one, unlike the other dialog.
    checkBox1.setChecked(Pref.butt1);
    checkBox2.setChecked(Pref.butt2);
    checkBox3.setChecked(Pref.butt3);
    checkBox4.setChecked(Pref.butt4);
    checkBox5.setChecked(Pref.butt5);
    checkBox6.setChecked(Pref.butt6);
    // Listeners attach after initial state so filling the boxes triggers no writes.
    checkBox1.setOnCheckedChangeListener(new ColorButtonCheckListener1(this));
    checkBox2.setOnCheckedChangeListener(new ColorButtonCheckListener2(this));
    checkBox3.setOnCheckedChangeListener(new ColorButtonCheckListener3(this));
    checkBox4.setOnCheckedChangeListener(new ColorButtonCheckListener4(this));
    checkBox5.setOnCheckedChangeListener(new ColorButtonCheckListener5(this));
    checkBox6.setOnCheckedChangeListener(new ColorButtonCheckListener6(this));
    // Returning true marks the click handled so no default preference action follows.
    DialogHelper2.showViewDialog(2131231053, view);
    return true;
  }
}
