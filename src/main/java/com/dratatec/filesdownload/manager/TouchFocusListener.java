/*
 * Gives a touched view focus on press or release if it lacks focus, ignoring errors. It returns
 * false so the view still handles the touch as usual.
 */
package com.dratatec.filesdownload.manager;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {
	TouchFocusListener() {

	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (v != null && !v.hasFocus()) {
					try {
						v.requestFocus();
					} catch (final Throwable th) {
					}
				}
			default:
				break;
		}
		return false;
	}
}
