/*
 * Listener for the fifth box of the details dialog: it stores the state in Pref.topwWino5 and
 * commits it under TOPW_WINO5 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener5 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener5(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino5 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO5", paramBoolean).commit();
  }
}
