/*
 * Opens the details dialog: the six boxes of the shared options layout are labelled and preset
 * from the topwWino flags. Each box is bound to the listener that writes its flag, so every toggle
 * persists at once.
 */
package com.dratatec.filesdownload.manager;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class TopwDialogClickListener implements Preference.OnPreferenceClickListener {
  final Pref settings;
  
  TopwDialogClickListener(Pref paramPref) {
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
    CheckBox checkBox6 = (CheckBox)view.findViewById(R.id.option_check_6);
    checkBox1.setText(R.string.show_percent);
    checkBox2.setText(R.string.show_done);
    checkBox3.setText(R.string.show_total);
    checkBox4.setText(R.string.show_time);
    checkBox5.setText(R.string.show_speed);
    checkBox6.setText(R.string.show_average);
    // Box order and flag numbers differ here: box 2 holds topwWino3, box 3 holds topwWino4 and box
    // 4 holds topwWino2, while boxes 1, 5 and 6 match their numbers.
    checkBox1.setChecked(Pref.topwWino1);
    checkBox2.setChecked(Pref.topwWino3);
    checkBox3.setChecked(Pref.topwWino4);
    checkBox4.setChecked(Pref.topwWino2);
    checkBox5.setChecked(Pref.topwWino5);
    checkBox6.setChecked(Pref.topwWino6);
    // Each box's listener must use the same flag as that box's setChecked line above; otherwise
    // the dialog would show one setting and save another. Listeners are attached after presetting,
    // so the initial values are not re-committed.
    checkBox1.setOnCheckedChangeListener(new TopwCheckListener1(this));
    checkBox2.setOnCheckedChangeListener(new TopwCheckListener3(this));
    checkBox3.setOnCheckedChangeListener(new TopwCheckListener4(this));
    checkBox4.setOnCheckedChangeListener(new TopwCheckListener2(this));
    checkBox5.setOnCheckedChangeListener(new TopwCheckListener5(this));
    checkBox6.setOnCheckedChangeListener(new TopwCheckListener6(this));
    DialogHelper2.showViewDialog(R.string.pref_shown_details, view);
    // Returning true marks the click as consumed.
    return true;
  }
}
