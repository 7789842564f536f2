/*
 * Forwards AppBrain banner callbacks to BannerAdListener: the no-argument call counts as leaving
 * the app, and the boolean call passes on only a successful load.
 */
package com.dratatec.filesdownload.manager;

import com.appbrain.r;

final class AppBrainAdListener implements r {

	final BannerAdListener listener;
	
	AppBrainAdListener(BannerAdListener bannerAdListener) {
		listener = bannerAdListener;
	}
	
	@Override
	public final void a() {
		listener.onAdLeftApplication();
	}

	@Override
	public final void a(boolean loaded) {
		if (loaded) {
			listener.onAdLoaded();
		}
	}
}
