/*
 * Saves the third checkbox of the three-option button dialog: the state goes into Pref.butt13 for
 * immediate reads and is committed under COLR_BUTT13 so it persists.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class ColorButtonCheckListener13 implements CompoundButton.OnCheckedChangeListener {
  ColorButtonCheckListener13(ColorButtonsSubDialogClickListener paramColorButtonsSubDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.butt13 = paramBoolean;
    Pref.prefsEditor.putBoolean("COLR_BUTT13", paramBoolean).commit();
  }
}
