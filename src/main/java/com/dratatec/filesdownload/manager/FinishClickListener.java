/*
 * Closes the editor: it prepares it for closing, then finishes it 50 ms later through
 * FinishDelayedRunnable posted on the clicked view.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final AEditor editor;

	FinishClickListener(AEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void onClick(View view) {
		AEditor.prepareClose();
		view.postDelayed(new FinishDelayedRunnable(this), 50);
	}

}
