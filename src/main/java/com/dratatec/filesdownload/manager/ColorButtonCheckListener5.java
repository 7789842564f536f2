/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt5 for
 * immediate reads and is committed under COLR_BUTT5 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener5 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener5(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt5 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT5", paramBoolean).commit();
  }
}
