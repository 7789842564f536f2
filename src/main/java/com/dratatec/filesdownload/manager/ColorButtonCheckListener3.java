/*
 * Saves one checkbox of the six-option button dialog: the new state goes into Pref.butt3 for
 * immediate reads and is committed under COLR_BUTT3 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener3 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener3(ColorButtonsDialogClickListener paramColorButtonsDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt3 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT3", paramBoolean).commit();
  }
}
