/*
 * Saves the first checkbox of the three-option button dialog: the state goes into Pref.butt11 for
 * immediate reads and is committed under COLR_BUTT11 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener11 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener11(ColorButtonsSubDialogClickListener paramColorButtonsSubDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt11 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT11", paramBoolean).commit();
  }
}
