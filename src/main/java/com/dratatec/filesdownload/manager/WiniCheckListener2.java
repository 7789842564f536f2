/*
 * Mirror of the first unit listener for box 2: Pref.winiFlag2 takes the new state, winiFlag1 takes
 * the opposite, and both keys are committed.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class WiniCheckListener2 implements CompoundButton.OnCheckedChangeListener {
  private final CheckBox checkBox;
  
  WiniCheckListener2(WiniDialogClickListener paramWiniDialogClickListener, CheckBox paramCheckBox) {
    this.checkBox = paramCheckBox;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.winiFlag2 = paramBoolean;
    Pref.winiFlag1 = !paramBoolean;
    // Box 1 is set to the opposite of this box. Its listener, if that changes it, stores matching
    // values and finds this box already correct, so no loop forms.
    checkBox.setChecked(!paramBoolean);
    Pref.prefsEditor.putBoolean("COLR_WINI2", paramBoolean).commit();
    Pref.prefsEditor.putBoolean("COLR_WINI1", !paramBoolean).commit();
  }
}
