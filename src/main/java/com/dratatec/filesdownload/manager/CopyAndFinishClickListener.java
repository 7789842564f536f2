package com.dratatec.filesdownload.manager;

import android.view.View;

/**
 * Confirm button of the AFine screen. It copies the user agent, thread count and speed into AEditor's
 * static fields, then closes the screen.
 */
final class CopyAndFinishClickListener implements View.OnClickListener {

    final AFine fine;

    CopyAndFinishClickListener(AFine fineActivity) { fine = fineActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(View view) {
        // The values are copied before the screen closes, so they are still present after AFine
        // goes away.
        AEditor.userAgent = AFine.userAgent.substring(0);
        AEditor.threads = AFine.threadCount;
        AEditor.speedLimit = AFine.bandwidthLimit;
        // The 50 ms delay lets the click feedback draw before the activity finishes.
        view.postDelayed(new FinishActivityRunnable(this), 50);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
