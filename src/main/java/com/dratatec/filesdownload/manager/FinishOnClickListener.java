/*
 * Finishes the ASite screen on click by posting the finish 50 ms later on the view's queue instead
 * of calling it directly. FinishRunnable reads the screen from site.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

	// Constructors --------------------------------------------------------------------------------

	FinishOnClickListener(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onClick(View view) {
		view.postDelayed(new FinishRunnable(this), 50);
	}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
