/*
 * Reacts to banner ad events for the view set up by AdSetupRunnable, reaching shared state through
 * runnable.main. A failed load swaps in an AppBrain banner once. A load shows the container and
 * counts loads in shared preferences. Leaving the app counts clicks, steps a countdown and sends
 * analytics.
 */
package com.dratatec.filesdownload.manager;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class BannerAdListener extends AdListener {

	final AdSetupRunnable runnable;
	
	BannerAdListener(AdSetupRunnable adSetupRunnable) {
		runnable = adSetupRunnable;
	}
	
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		// Fall back to an AppBrain banner once
		if (!runnable.main.appBrainTried) {
			try {
				AppBrainBanner appBrainBanner = new AppBrainBanner(Main.activity);
				appBrainBanner.a(new AppBrainAdListener(this));
				// The flag is set only after the banner is built, so if construction throws, a
				// later failure may try again.
				runnable.main.appBrainTried = true;
				runnable.main.bannerContainer.addView(appBrainBanner);
				if (runnable.main.adView != null) {
					runnable.main.adView.setVisibility(View.GONE);
				}
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public final void onAdLoaded() {
		if (runnable.main.bannerContainer != null) {
			runnable.main.bannerContainer.setVisibility(View.VISIBLE);
			// While the selection bar exists, the pager is anchored above the banner container.
			if (Main.selectionBar != null && runnable.main.viewPager != null) {
				((RelativeLayout.LayoutParams) runnable.main.viewPager.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.banner_container);
			}
			SharedPreferences prefs = AppUtil.getPrefs();
			// Counts successful loads, starting from 0 when the key is missing.
			prefs.edit().putInt("BANNER_LOADS", prefs.getInt("BANNER_LOADS", 0) + 1).commit();
		}
	}
	
	@Override
	public final void onAdLeftApplication() {
		SharedPreferences pref = AppUtil.getPrefs();
		pref.edit().putInt("BANNER_CLICKS", pref.getInt("BANNER_CLICKS", 0) + 1).commit();
		// BANNER_COUNT counts down from a default of 8; when a stored 1 becomes 0, it resets to 8
		// and the current time goes into BANNER_EVERY.
		int remaining = pref.getInt("BANNER_COUNT", 8) - 1;
		if (remaining == 0) {
			pref.edit().putInt("BANNER_COUNT", 8).putLong("BANNER_EVERY", System.currentTimeMillis()).commit();
		} else {
			pref.edit().putInt("BANNER_COUNT", remaining).commit();
		}
		// Any failure in the analytics block is ignored, so the counters already written stay.
		try {
			PackageInfo pInfo = AppUtil.context.getPackageManager().getPackageInfo(AppUtil.context.getPackageName(), 0);
			Tracker tracker = GoogleAnalytics.getInstance(AppUtil.context).newTracker("UA-XXXXXXXX-X");
			tracker.send(new HitBuilders.TimingBuilder().setCategory("Clicks").setVariable("Banner").setLabel(pInfo.versionName).setValue((System.currentTimeMillis() - pInfo.firstInstallTime) / 86400L).build());
			tracker.send(new HitBuilders.EventBuilder().setCategory("Clicks").setAction("Banner").setLabel(pInfo.versionName).build());
			GoogleAnalytics.getInstance(AppUtil.context).dispatchLocalHits();
		} catch (Throwable t) {
		}
	}
}
