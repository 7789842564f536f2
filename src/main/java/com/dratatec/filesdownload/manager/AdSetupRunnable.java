/*
 * Sets up the banner ad. It uses the layout's ad view, or on screens of 6 inches or more builds a
 * new AdView sized to the screen inside it, then attaches BannerAdListener and requests an ad.
 * main.adView ends null if the request throws.
 */
package com.dratatec.filesdownload.manager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class AdSetupRunnable implements Runnable {

	final Main main;
	
	AdSetupRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public final void run() {
		main.adView = (AdView) main.findViewById(R.id.banner_ad_view);
		// Pixels per inch is scale times 160, so dividing pixels by it gives inches; for example,
		// scale 2 gives 320, and 1280 by 720 pixels gives 4 and 2.25 inches, a diagonal of about
		// 4.6.
		final float density = ViewHolder.scale * 160;
		// Screen diagonal in inches decides the banner size
		double diagonal = Math.sqrt(Math.pow(ViewHolder.barWidth / density, 2D) + Math.pow(ViewHolder.maxWidth / density, 2D));
		if (diagonal >= 6) {
			try {
				main.adView = new AdView(Main.activity);
				// A leaderboard needs 8 inches and 728 dp of width and a full banner needs 468 dp;
				// anything smaller gets the standard banner.
				if (diagonal >= 8 && ViewHolder.barWidth >= ViewHolder.scale * 728) {
					main.adView.setAdSize(AdSize.LEADERBOARD);
				} else if (diagonal >= 6 && ViewHolder.barWidth >= ViewHolder.scale * 468) {
					main.adView.setAdSize(AdSize.FULL_BANNER);
				} else {
					main.adView.setAdSize(AdSize.BANNER);
				}
				main.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				((AdView) main.findViewById(R.id.banner_ad_view)).addView(main.adView);
			} catch (Throwable t) {
				// If building the new view fails, the layout's own view is used instead.
				main.adView = (AdView) main.findViewById(R.id.banner_ad_view);
			}
		}
		main.adView.setAdListener(new BannerAdListener(this));
		try {
			// Resets the flag so that a failed load may fall back to an AppBrain banner once.
			main.appBrainTried = false;
			AdRequest.Builder request = new AdRequest.Builder();
			main.adView.loadAd(request.build());
		} catch (Throwable t) {
			main.adView = null;
		}
	}
}
