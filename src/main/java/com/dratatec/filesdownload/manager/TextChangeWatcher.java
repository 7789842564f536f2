package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps AFine.userAgent equal to the trimmed contents of the user agent field after every edit.
 */
final class TextChangeWatcher implements TextWatcher {

    final AFine fine;

    TextChangeWatcher(AFine fineActivity) { fine = fineActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    } // Not needed

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    } // Not needed

    @Override
    public final void afterTextChanged(Editable text) {
        // The value is trimmed, so leading and trailing spaces never reach the saved agent. An
        // all-space entry becomes an empty string.
        AFine.userAgent = text.toString().trim();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
