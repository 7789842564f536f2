/*
 * Listener for the fourth box of the details dialog: it stores the state in Pref.topwWino2 and
 * commits it under TOPW_WINO2 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener2 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener2(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino2 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO2", paramBoolean).commit();
  }
}
