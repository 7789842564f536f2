/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt4 for
 * immediate reads and is committed under COLR_BUTT4 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener4 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener4(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt4 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT4", paramBoolean).commit();
  }
}
