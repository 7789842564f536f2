/*
 * Rating handler: closes the dialog, saves the rating, and opens the store for any rating above 3.
 */
package com.dratatec.filesdownload.manager;

import android.widget.RatingBar;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	RatingChangeListener() {
	}

	@Override
	public final void onRatingChanged(RatingBar ratingbar, float f, boolean flag) {
		DialogHelper.dismissDelayed();
		Pref.setMainApp(f);
		if (f > 3.0f)
			AppUtil.openStore();
	}
}
