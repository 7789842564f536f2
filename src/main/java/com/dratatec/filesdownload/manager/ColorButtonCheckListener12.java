/*
 * Saves the second checkbox of the three-option button dialog: the state goes into Pref.butt12 for
 * immediate reads and is committed under COLR_BUTT12 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener12 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener12(ColorButtonsSubDialogClickListener paramColorButtonsSubDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt12 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT12", paramBoolean).commit();
  }
}
