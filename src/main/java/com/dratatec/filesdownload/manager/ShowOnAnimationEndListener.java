/*
 * Makes Web.selectionBar visible only once the slide animation ends. WebActionModeCallback
 * installs it on the path where showing the bar is deferred. Repeat and start events do nothing.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.view.animation.Animation;

final class ShowOnAnimationEndListener implements Animation.AnimationListener {
	final WebActionModeCallback callback;

	ShowOnAnimationEndListener(final WebActionModeCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		Web.selectionBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
