/*
 * Listener for the first box of the details dialog: it stores the state in Pref.topwWino1 and
 * commits it under TOPW_WINO1 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener1 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener1(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino1 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO1", paramBoolean).commit();
  }
}
