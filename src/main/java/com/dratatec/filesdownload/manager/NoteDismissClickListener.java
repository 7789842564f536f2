/*
 * Handles the dismiss button of an ANote screen: the view's ItemTag id picks which note preference
 * to turn off, the options are saved, and NoteFinishRunnable closes the screen 50 ms later.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class NoteDismissClickListener implements View.OnClickListener {

    final ANote note;

    NoteDismissClickListener(ANote noteActivity) { note = noteActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(View view) {
        // Ids 1 to 5 each clear one flag; any other id clears nothing, but the options are still
        // saved and the screen still closes.
        switch (((ItemTag) view.getTag()).id) {
            case 1: Pref.noteBigsize = false; break;
            case 2: Pref.noteBadlink = false; break;
            case 3: Pref.noteSetbrow = false; break;
            case 4: Pref.noteUrlbrow = false; break;
            case 5: Pref.noteSmartdl = false; break;
        }
        Pref.saveNoteOptions();
        view.postDelayed(new NoteFinishRunnable(this), 50);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
