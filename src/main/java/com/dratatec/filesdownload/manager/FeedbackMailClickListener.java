/*
 * Preference click handler that opens a mail composer addressed to the feedback address resource,
 * with the feedback subject string and the app version name as its subject.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class FeedbackMailClickListener implements Preference.OnPreferenceClickListener {
	final Pref pref;

	FeedbackMailClickListener(final Pref pref) {
		this.pref = pref;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// ACTION_SENDTO with a mailto: URI offers only apps that handle email.
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri
				.fromParts("mailto", AppUtil.getString(R.string.feedback_address), null));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				AppUtil.getString(R.string.feedback_subject) + ' ' + AppUtil.getVersionName());
		AppUtil.startActivity(intent);
		return true;
	}
}
