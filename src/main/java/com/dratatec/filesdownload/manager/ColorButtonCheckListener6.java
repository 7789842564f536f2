/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt6 for
 * immediate reads and is committed under COLR_BUTT6 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener6 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener6(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt6 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT6", paramBoolean).commit();
  }
}
