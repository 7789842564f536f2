package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

/**
 * Maps the seek position to connectionsLevel, which starts at 1, shows it, and marks the site changed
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
		ASite.connectionsLevel = progress + 1;
		site.connectionsLabel.setText(": " + ASite.connectionsLevel);
		// byUser is ignored, so a setProgress call from code also marks the site changed when the
		// level differs.
		if(ASite.connectionsLevel != ASite.savedConnections) {
			site.markChanged();
		}
		// The saved value follows every move, so each call compares with the previous level. For
		// example, moving 2 to 3 and back to 2 marks the site changed twice.
		ASite.savedConnections = ASite.connectionsLevel;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
