/*
 * Keeps the second pair of unit boxes mutually exclusive: Pref.winiFlag3 takes the new state,
 * winiFlag4 takes the opposite, and both keys are committed.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class WiniCheckListener3 implements CompoundButton.OnCheckedChangeListener {
  private final CheckBox checkBox;
  
  WiniCheckListener3(WiniDialogClickListener paramWiniDialogClickListener, CheckBox paramCheckBox) {
    this.checkBox = paramCheckBox;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.winiFlag3 = paramBoolean;
    Pref.winiFlag4 = !paramBoolean;
    // Flipping box 4 fires its listener only on a real change; that listener writes the same pair
    // of values and sees this box already set, so it stops.
    checkBox.setChecked(!paramBoolean);
    Pref.prefsEditor.putBoolean("COLR_WINI3", paramBoolean).commit();
    Pref.prefsEditor.putBoolean("COLR_WINI4", !paramBoolean).commit();
  }
}
