// Stand-in for the AppBrain banner view, which no registry here serves.
// It is an empty frame that never loads a banner: its listener hears that nothing loaded.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void a(r listener) {
		if (listener != null) {
			listener.a(false);
		}
	}
}
