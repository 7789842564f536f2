package com.dratatec.filesdownload.manager;

import android.widget.SeekBar;

/**
 * Maps the seek position to speedLevel with an offset of 16 and shows it, with a special label at
 * the top value.
 */
final class SiteSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

	// Constructors --------------------------------------------------------------------------------

	SiteSpeedSeekListener(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean byUser) {
		// Progress 0 gives 16. Progress 945 gives 961, which is shown as "MAX".
		ASite.speedLevel = progress + 16;
		site.speedLabel.setText(": " + (ASite.speedLevel == 961 ? "MAX" :
			AppUtil.formatSpeed(ASite.speedLevel)));
		if(ASite.speedLevel != ASite.savedSpeed) {
			site.markChanged();
		}
		ASite.savedSpeed = ASite.speedLevel;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
