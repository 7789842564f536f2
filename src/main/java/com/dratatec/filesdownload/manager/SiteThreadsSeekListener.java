/*
 * Turns the seek position into ASite.spacingLevel, counted from 1 so that position 0 gives 1. It
 * shows the value in the spacing label and marks the site changed when it differs from
 * savedSpacing.
 */
package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

final class SiteThreadsSeekListener implements SeekBar.OnSeekBarChangeListener {

	// Constructors --------------------------------------------------------------------------------

	SiteThreadsSeekListener(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean byUser) {
		ASite.spacingLevel = progress + 1;
		site.spacingLabel.setText(": " + ASite.spacingLevel);
		if(ASite.spacingLevel != ASite.savedSpacing) {
			site.markChanged();
		}
		// savedSpacing then takes the new value, so only moves away from the last value mark the
		// site. Setting the bar to the value just loaded marks nothing.
		ASite.savedSpacing = ASite.spacingLevel;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
