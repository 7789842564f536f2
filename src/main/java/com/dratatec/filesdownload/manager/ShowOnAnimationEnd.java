/*
 * Listener used when the panel is already hidden: it makes Main.selectionBar visible only once the
 * animation ends; the start and repeat hooks do nothing, and parent is never read.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.view.animation.Animation;

final class ShowOnAnimationEnd implements Animation.AnimationListener {

	final ActionModeCallback parent;
	
	ShowOnAnimationEnd(ActionModeCallback actionModeCallback) {
		super();
		parent = actionModeCallback;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		Main.selectionBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
