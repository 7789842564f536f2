/*
 * Shows a short error toast built from the message's "text" bundle entry with the localized error
 * label in front. It runs on the looper thread the handler belongs to and drops any failure.
 */
package com.dratatec.filesdownload.manager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {

	// Public methods ------------------------------------------------------------------------------
	
	@Override
	public final void handleMessage(Message message) {
		String text = message.getData().getString("text");
		try {
			Toast.makeText(AppUtil.context, AppUtil.getString(R.string.error) +
				": " + text, Toast.LENGTH_SHORT).show();
		} catch(Throwable e) {
			// ignore
		}
	}
}
