package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class DialogHelper2 {
	private static AlertDialog dialog;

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
		if (Pref.activity == null || Pref.activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				Pref.activity);
		switch (dialogID) {
		case 1:
			builder.setCancelable(false);
			builder.setTitle(2131230886);
			builder.setMessage(2131230980);
			builder.setPositiveButton(2131230950,
					new ClearNoteNewFileListener());
			showBuilder(builder);
			break;
		case 2:
			builder.setCancelable(false);
			builder.setTitle(2131230886);
			builder.setMessage(2131230955);
			builder.setPositiveButton(2131230950,
					new ClearNoteNoticonListener());
			showBuilder(builder);
			break;
		case 3:
			builder.setCancelable(false);
			builder.setTitle(2131230886);
			builder.setMessage(2131230979);
			builder.setPositiveButton(2131230950,
					new ClearNotePlaningListener());
			showBuilder(builder);
			break;
		case 4:
			builder.setCancelable(false);
			builder.setTitle(2131230886);
			builder.setMessage(2131231042);
			builder.setPositiveButton(2131230950,
					new ClearNoteKitkatListener());
			showBuilder(builder);
			break;
		case 5:
			builder.setCancelable(true);
			builder.setMessage(2131230916);
			builder.setPositiveButton(2131230771,
					new ClearPrefsListener());
			builder.setNegativeButton(2131230772,
					new CancelDialogListener());
			if (showBuilder(builder)) {
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}
			break;
		case 6:
			builder.setCancelable(true);
			builder.setMessage(2131231045);
			builder.setPositiveButton(2131230771,
					new ShowCacheSizeListener());
			builder.setNegativeButton(2131230772,
					new CancelDialogListener2());
			if (showBuilder(builder)) {
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}
		}
	}

	public static void showViewDialog(final int title, final View view) {
		if (Pref.activity == null || Pref.activity.isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(Pref.activity);
		builder.setCancelable(true);
		builder.setView(view);
		builder.setTitle(title);
		builder.setPositiveButton(2131230950, new OkDialogListener());
		showBuilder(builder);
	}
}
