/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino3 and commits it under NOTE_WINO_3, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck3Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck3Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino3 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_3", paramBoolean).commit();
  }
}
