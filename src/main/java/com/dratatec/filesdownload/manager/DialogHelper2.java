/*
 * Builds and shows the app's fixed set of alert dialogs on Pref.activity and keeps the one on
 * screen in a static field. showDialog picks a layout by integer id: 1 to 4 are non-cancelable
 * notices, while 5 and 6 are OK/cancel confirmations. showViewDialog wraps a custom view. Each
 * button listener used here calls dismissDialog to close the dialog and forget it. Showing a new
 * dialog replaces the stored reference without dismissing the earlier one.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class DialogHelper2 {
	/**
	 * Holds the dialog last shown by showBuilder, or null after dismissDialog or a failed show.
	 */
	private static AlertDialog dialog;

	/**
	 * Errors from dismiss are ignored, and the reference is cleared in every case.
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (final Throwable e) {
				// ignore
			}
		}
		dialog = null;
	}

	/**
	 * Returns false and clears the field if show throws, so callers must check the result before
	 * they touch dialog.
	 */
	private static boolean showBuilder(final AlertDialog.Builder builder) {
		try {
			dialog = builder.show();
			return true;
		} catch (final Throwable th) {
			dialog = null;
			return false;
		}
	}

	public static void showDialog(final int dialogID) {
		// Nothing is shown without a live activity, which the builder needs as its context. An
		// unknown id builds a dialog that is never shown.
		if (Pref.activity == null || Pref.activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				Pref.activity);
		switch (dialogID) {
		case 1:
			// Notices 1 to 4 close only through their button, whose listener clears the matching
			// Pref note flag.
			builder.setCancelable(false);
			builder.setTitle(R.string.notice_title);
			builder.setMessage(R.string.notice_overwrite);
			builder.setPositiveButton(R.string.got_it,
					new ClearNoteNewFileListener());
			showBuilder(builder);
			break;
		case 2:
			builder.setCancelable(false);
			builder.setTitle(R.string.notice_title);
			builder.setMessage(R.string.notice_service_icon);
			builder.setPositiveButton(R.string.got_it,
					new ClearNoteNoticonListener());
			showBuilder(builder);
			break;
		case 3:
			builder.setCancelable(false);
			builder.setTitle(R.string.notice_title);
			builder.setMessage(R.string.notice_scheduler);
			builder.setPositiveButton(R.string.got_it,
					new ClearNotePlaningListener());
			showBuilder(builder);
			break;
		case 4:
			builder.setCancelable(false);
			builder.setTitle(R.string.notice_title);
			builder.setMessage(R.string.notice_kitkat);
			builder.setPositiveButton(R.string.got_it,
					new ClearNoteKitkatListener());
			showBuilder(builder);
			break;
		case 5:
			builder.setCancelable(true);
			builder.setMessage(R.string.reset_settings_confirm);
			builder.setPositiveButton(R.string.dialog_ok,
					new ClearPrefsListener());
			builder.setNegativeButton(R.string.dialog_cancel,
					new CancelDialogListener());
			// The message view is looked up and centred only after a successful show, when dialog
			// is non-null.
			if (showBuilder(builder)) {
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}
			break;
		case 6:
			builder.setCancelable(true);
			builder.setMessage(R.string.clear_cache_confirm);
			builder.setPositiveButton(R.string.dialog_ok,
					new ClearCacheListener());
			builder.setNegativeButton(R.string.dialog_cancel,
					new ClearCacheCancelListener());
			if (showBuilder(builder)) {
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * title is a string resource id. The view gets a single got-it button that only dismisses the
	 * dialog.
	 */
	public static void showViewDialog(final int title, final View view) {
		if (Pref.activity == null || Pref.activity.isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(Pref.activity);
		builder.setCancelable(true);
		builder.setView(view);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.got_it, new OkDialogListener());
		showBuilder(builder);
	}
}
