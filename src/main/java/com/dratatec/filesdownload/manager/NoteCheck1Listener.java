/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino1 and commits it under NOTE_WINO_1, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck1Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck1Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino1 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_1", paramBoolean).commit();
  }
}
