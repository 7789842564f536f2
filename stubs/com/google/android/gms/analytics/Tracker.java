// Stand-in for a Google Analytics tracker: sent hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	/**
	 * Dropped here; the real tracker sends it.
	 */
	public void send(Map<String, String> hit) {
	}
}
