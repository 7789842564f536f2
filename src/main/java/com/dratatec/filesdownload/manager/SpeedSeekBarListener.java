/*
 * Maps the speed seek bar of AFine to AFine.bandwidthLimit and shows the value in bandwidthLabel
 * after ": ".
 */
package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AFine fine;

    SpeedSeekBarListener(AFine fineActivity) {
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
        // Offset by 16, so progress 0 gives a limit of 16 and the limit is never 0 for a
        // non-negative progress.
        AFine.bandwidthLimit = prog + 16;
        // A limit of 961 (progress 945) is shown as MAX; any other value is formatted by
        // AppUtil.formatSpeed.
        fine.bandwidthLabel.setText(new StringBuilder(": ").append(
                AFine.bandwidthLimit == 961 ? "MAX" : AppUtil.formatSpeed(AFine.bandwidthLimit)).toString());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
