/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino2 and commits it under NOTE_WINO_2, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck2Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck2Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino2 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_2", paramBoolean).commit();
  }
}
