/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt1 for
 * immediate reads and is committed under COLR_BUTT1 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener1 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener1(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt1 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT1", paramBoolean).commit();
  }
}
