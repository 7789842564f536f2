package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

/**
 * Maps the seek position to sizeLevel, which starts at 1, shows it, and marks the site changed
 * when it differs.
 */
final class SiteConnectionsSeekListener implements SeekBar.OnSeekBarChangeListener {

	// Constructors --------------------------------------------------------------------------------

	SiteConnectionsSeekListener(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean byUser) {
		// Progress 0 becomes level 1, so the level is never 0.
		ASite.sizeLevel = progress + 1;
		site.sizeLabel.setText(": " + ASite.sizeLevel);
		if(ASite.sizeLevel != ASite.savedSize) {
			site.markChanged();
		}
		ASite.savedSize = ASite.sizeLevel;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
