/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino6 and commits it under NOTE_WINO_6, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck6Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck6Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino6 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_6", paramBoolean).commit();
  }
}
