/*
 * Listener for the sixth box of the details dialog: it stores the state in Pref.topwWino6 and
 * commits it under TOPW_WINO6 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener6 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener6(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino6 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO6", paramBoolean).commit();
  }
}
