/*
 * Maps the thread seek bar of AFine to AFine.threadCount and shows the count in threadLabel.
 */
package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

final class ThreadSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AFine fine;

    ThreadSeekBarListener(AFine fineActivity) {
        fine = fineActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    } // Not needed

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    } // Not needed

    @Override
    public final void onProgressChanged(SeekBar bar, int prog, boolean fromUser) {
        // Progress starts at 0, so one is added: progress 0 gives 1 thread, and progress 7 gives
        // 8, shown as ": 8".
        AFine.threadCount = prog + 1;
        fine.threadLabel.setText(": " + AFine.threadCount);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
