/*
 * Listener for the second box of the details dialog: it stores the state in Pref.topwWino3 and
 * commits it under TOPW_WINO3 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class TopwCheckListener3 implements CompoundButton.OnCheckedChangeListener {
  TopwCheckListener3(TopwDialogClickListener paramColorDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.topwWino3 = paramBoolean;
    Pref.prefsEditor.putBoolean("TOPW_WINO3", paramBoolean).commit();
  }
}
