/*
 * Opens the six-option button dialog when its preference is clicked: it inflates the shared
 * options layout, labels the boxes, shows the current Pref.butt1 to butt6 values and binds one
 * listener per box. Each listener writes its flag the moment the box is toggled, so nothing is
 * saved when the dialog closes.
 */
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
    // The view is built fresh on every click, so each dialog starts from the current static flags
    // rather than from an earlier dialog's state.
    View view = this.settings.getLayoutInflater().inflate(R.layout.options_dialog, null);
    CheckBox checkBox1 = (CheckBox)view.findViewById(R.id.option_check_1);
    CheckBox checkBox2 = (CheckBox)view.findViewById(R.id.option_check_2);
    CheckBox checkBox3 = (CheckBox)view.findViewById(R.id.option_check_3);
    CheckBox checkBox4 = (CheckBox)view.findViewById(R.id.option_check_4);
    CheckBox checkBox5 = (CheckBox)view.findViewById(R.id.option_check_5);
    CheckBox checkBox6 = (CheckBox)view.findViewById(R.id.option_check_6);
    checkBox1.setText(R.string.button_search);
    checkBox2.setText(R.string.button_new);
    checkBox3.setText(R.string.button_actions);
    checkBox4.setText(R.string.button_browser);
    checkBox5.setText(R.string.button_settings);
    checkBox6.setText(R.string.button_exit);
    checkBox1.setChecked(Pref.butt1);
    checkBox2.setChecked(Pref.butt2);
    checkBox3.setChecked(Pref.butt3);
    checkBox4.setChecked(Pref.butt4);
    checkBox5.setChecked(Pref.butt5);
    checkBox6.setChecked(Pref.butt6);
    // Listeners are attached only after the setChecked calls above, so loading the stored values
    // does not trigger a commit of the same values.
    checkBox1.setOnCheckedChangeListener(new ColorButtonCheckListener1(this));
    checkBox2.setOnCheckedChangeListener(new ColorButtonCheckListener2(this));
    checkBox3.setOnCheckedChangeListener(new ColorButtonCheckListener3(this));
    checkBox4.setOnCheckedChangeListener(new ColorButtonCheckListener4(this));
    checkBox5.setOnCheckedChangeListener(new ColorButtonCheckListener5(this));
    checkBox6.setOnCheckedChangeListener(new ColorButtonCheckListener6(this));
    DialogHelper2.showViewDialog(R.string.pref_buttons, view);
    // Returning true reports the click as handled.
    return true;
  }
}
