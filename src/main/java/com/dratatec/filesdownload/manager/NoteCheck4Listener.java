/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino4 and commits it under NOTE_WINO_4, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck4Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck4Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino4 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_4", paramBoolean).commit();
  }
}
