// Stand-in for the Google Mobile Ads listener: the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdLeftApplication() {
	}
}
