/*
 * Listener for the third box of the details dialog: it stores the state in Pref.topwWino4 and
 * commits it under TOPW_WINO4 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener4 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener4(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino4 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO4", paramBoolean).commit();
  }
}
