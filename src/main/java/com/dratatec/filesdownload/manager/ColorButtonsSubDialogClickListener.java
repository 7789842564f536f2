/*
 * Opens the three-option variant of the button dialog: the same shared layout is inflated, and the
 * first three boxes get the same labels as in the six-option dialog. They are bound to Pref.butt11
 * to butt13 and listeners 11 to 13, so the two sets of flags are stored independently.
 */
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
    View view = this.settings.getLayoutInflater().inflate(R.layout.options_dialog, null);
    CheckBox checkBox1 = (CheckBox)view.findViewById(R.id.option_check_1);
    CheckBox checkBox2 = (CheckBox)view.findViewById(R.id.option_check_2);
    CheckBox checkBox3 = (CheckBox)view.findViewById(R.id.option_check_3);
    CheckBox checkBox4 = (CheckBox)view.findViewById(R.id.option_check_4);
    // Only three options apply here; the shared layout's last three boxes are hidden.
    checkBox4.setVisibility(View.GONE);
    CheckBox checkBox5 = (CheckBox)view.findViewById(R.id.option_check_5);
    checkBox5.setVisibility(View.GONE);
    CheckBox checkBox6 = (CheckBox)view.findViewById(R.id.option_check_6);
    checkBox6.setVisibility(View.GONE);
    checkBox1.setText(R.string.button_search);
    checkBox2.setText(R.string.button_new);
    checkBox3.setText(R.string.button_actions);
    checkBox1.setChecked(Pref.butt11);
    checkBox2.setChecked(Pref.butt12);
    checkBox3.setChecked(Pref.butt13);
    // Attached after the boxes are preset, so showing the stored state does not write it back.
    checkBox1.setOnCheckedChangeListener(new ColorButtonCheckListener11(this));
    checkBox2.setOnCheckedChangeListener(new ColorButtonCheckListener12(this));
    checkBox3.setOnCheckedChangeListener(new ColorButtonCheckListener13(this));
    // Shown under the same pref_buttons title as the six-option dialog.
    DialogHelper2.showViewDialog(R.string.pref_buttons, view);
    // Returning true marks the click as consumed.
    return true;
  }
}
