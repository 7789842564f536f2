/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt2 for
 * immediate reads and is committed under COLR_BUTT2 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener2 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener2(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt2 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT2", paramBoolean).commit();
  }
}
