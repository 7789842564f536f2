/*
 * Opens the units dialog with two either-or pairs: boxes 1 and 2 show winiFlag1 and winiFlag2, and
 * boxes 3 and 4 show winiFlag3 and winiFlag4. Each listener receives the other box of its pair, so
 * checking or unchecking one box flips its partner.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class WiniDialogClickListener implements Preference.OnPreferenceClickListener {
  final Pref settings;
  
  WiniDialogClickListener(Pref paramPref) {
    this.settings = paramPref;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference paramPreference) {
    View view = this.settings.getLayoutInflater().inflate(R.layout.options_dialog, null);
    CheckBox checkBox1 = (CheckBox)view.findViewById(R.id.option_check_1);
    CheckBox checkBox2 = (CheckBox)view.findViewById(R.id.option_check_2);
    CheckBox checkBox3 = (CheckBox)view.findViewById(R.id.option_check_3);
    CheckBox checkBox4 = (CheckBox)view.findViewById(R.id.option_check_4);
    CheckBox checkBox5 = (CheckBox)view.findViewById(R.id.option_check_5);
    // Four options here, so the last two boxes are hidden.
    checkBox5.setVisibility(View.GONE);
    CheckBox checkBox6 = (CheckBox)view.findViewById(R.id.option_check_6);
    checkBox6.setVisibility(View.GONE);
    checkBox1.setText(R.string.unit_1024);
    checkBox2.setText(R.string.unit_1000);
    checkBox3.setText(R.string.speed_bytes);
    checkBox4.setText(R.string.speed_bits);
    checkBox1.setChecked(Pref.winiFlag1);
    checkBox2.setChecked(Pref.winiFlag2);
    checkBox3.setChecked(Pref.winiFlag3);
    checkBox4.setChecked(Pref.winiFlag4);
    // Partners are crossed: box 1's listener gets box 2, and box 2's gets box 1. For example,
    // checking box 2 sets winiFlag2 true, sets winiFlag1 false and unchecks box 1; box 1's
    // listener then writes the same values and stops, since box 2 is already checked.
    checkBox1.setOnCheckedChangeListener(new WiniCheckListener1(this, checkBox2));
    checkBox2.setOnCheckedChangeListener(new WiniCheckListener2(this, checkBox1));
    checkBox3.setOnCheckedChangeListener(new WiniCheckListener3(this, checkBox4));
    checkBox4.setOnCheckedChangeListener(new WiniCheckListener4(this, checkBox3));
    DialogHelper2.showViewDialog(R.string.pref_units, view);
    return true;
  }
}
