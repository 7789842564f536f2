// Stand-in for the Google Mobile Ads banner view, which no registry here serves.
// It is an empty frame: loadAd never loads an ad and tells the listener that it failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	public void loadAd(AdRequest request) {
		// Unlike the real view, this fails at once with no fill.
		if (listener != null) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}
}
