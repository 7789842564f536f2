/*
 * Checkbox listener created with a NoteWinoDialogClickListener: it stores the state in
 * Pref.noteWino5 and commits it under NOTE_WINO_5, so the flag survives restarts.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class NoteCheck5Listener implements CompoundButton.OnCheckedChangeListener {
  NoteCheck5Listener(NoteWinoDialogClickListener paramNoteWinoDialogClickListener) {}
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    Pref.noteWino5 = paramBoolean;
    Pref.prefsEditor.putBoolean("NOTE_WINO_5", paramBoolean).commit();
  }
}
