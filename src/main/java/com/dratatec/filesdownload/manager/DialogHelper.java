/*
 * Builds and shows one confirmation dialog at a time from a shared layout, keeping it in
 * currentDialog so the listeners it wires can close it. showDialog picks the message and button
 * handlers by dialogType. Each handler first calls dismissDelayed, which posts DismissDialogTask,
 * which in turn calls dismissDialog. Nothing is shown when Main has no activity, the activity is
 * finishing, or the layout fails to inflate.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;
import com.dratatec.filesdownload.manager.storage.TaskList2;

final class DialogHelper {
	/**
	 * The last dialog shown, or null; showDialog sets it and dismissDialog clears it.
	 */
	private static AlertDialog currentDialog = null;

	/**
	 * Errors from dismiss, such as a window already gone, are swallowed, and the field is cleared
	 * either way, so a second call does nothing.
	 */
	public static void dismissDialog() {
		if (currentDialog != null) {
			try {
				currentDialog.dismiss();
			} catch (Throwable t) {
				// ignored
			}
		}
		currentDialog = null;
	}

	/**
	 * Dismisses 50 ms later from a post to Main's window, so the click or rating handler finishes
	 * first.
	 */
	public static void dismissDelayed() {
		View view = Main.activity.getWindow().getDecorView();
		view.postDelayed(new DismissDialogTask(), 50L);
	}

	public static void showDialog(final int dialogType) {
		if (Main.activity == null) {
			return;
		}
		if (Main.activity.isFinishing()) {
			return;
		}
		View view = null;
		try {
			view = Main.activity.getLayoutInflater().inflate(
					R.layout.dialog, null);
		} catch (Throwable t) {
			return;
		}
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setTextColor(ViewHolder.textColor);
		((View) view.findViewById(R.id.button_positive).getParent()).setVisibility(View.GONE);
		// Below SDK 11 the two layout button ids swap roles, so Cancel and OK trade places on
		// older versions.
		Button buttonCancel = (Button) view.findViewById(Build.VERSION.SDK_INT < 11 ? R.id.menu_remove : R.id.menu_extract);
		Button buttonOk = (Button) view.findViewById(Build.VERSION.SDK_INT >= 11 ? R.id.menu_remove : R.id.menu_extract);
		Button buttonNeutral = (Button) view.findViewById(R.id.menu_start);
		Main.setButtonClickable(buttonCancel, true);
		Main.setButtonClickable(buttonOk, true);
		Main.setButtonText(buttonCancel, R.string.cancel);
		Main.setButtonText(buttonOk, R.string.ok);
		buttonCancel.setOnClickListener(new DismissClickListener());
		// Types 1 to 7 each set the message and OK action; any other value shows a dialog with no
		// message and an OK button that has no handler.
		switch (dialogType) {
		default:
			break;

		case 2:
			textView.setText(R.string.deleting_files);
			buttonOk.setOnClickListener(new DeleteWithFilesListener());
			break;

		case 3:
			// For type 3 no dialog appears when the current filtered list is empty.
			if (TaskList2.filter(Main.fullMode, Main.viewType).size() == 0)
				return;
			textView.setText(R.string.warning_stop_delete);
			buttonOk.setOnClickListener(new StopAndDeleteListedListener());
			break;

		case 4:
			textView.setText(R.string.warning_stop_reset);
			buttonOk.setOnClickListener(new StopItemListener());
			break;

		case 5:
			textView.setText(R.string.warning_download_meta);
			buttonOk.setOnClickListener(new StopAndFinishListener());
			break;

		case 6:
			textView.setText(AppUtil.getString(R.string.warning_download_dirs)
					+ "\n\n" + AppUtil.getString(R.string.delete_multi) + "\n\n"
					+ AppUtil.getString(R.string.new_dir) + "\n"
					+ AppUtil.systemDownloadDir);
			buttonOk.setOnClickListener(new SaveDirsListener());
			break;

		case 7:
			// The rating dialog hides OK and is made non-cancelable below, so it closes only
			// through Cancel or a rating.
			Pref.setRateState(9);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.dialog_rate);
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());
			buttonOk.setVisibility(View.GONE);
			Main.setButtonText(buttonCancel, R.string.no_thanks);
			textView.setText(R.string.rate_survey);
			break;

		// Type 1 also shows the neutral button: OK removes through deleteTasks, while the neutral
		// button removes through deleteKeepingFiles.
		case 1:
			textView.setText(R.string.download_remove_warning);
			buttonOk.setOnClickListener(new RemoveSelectedListener());
			Main.setButtonText(buttonOk, R.string.title_stop_delete);
			Main.setButtonText(buttonNeutral, R.string.title_stop_only);
			Main.setButtonClickable(buttonNeutral, true);
			buttonNeutral.setVisibility(View.VISIBLE);
			buttonNeutral.setOnClickListener(new RemoveKeepFilesListener());
			break;
		}
		// If showing fails, currentDialog stays null, so later dismissals do nothing.
		try {
			currentDialog = Main.showViewDialog(Main.activity, view);
			currentDialog.getWindow().setBackgroundDrawableResource(AppUtil.getDialogBackground());
			if (dialogType == 7)
				currentDialog.setCancelable(false);
		} catch (Throwable t) {
			currentDialog = null;
		}
		// For the rating dialog, a Google Analytics event labelled with the app's version name is
		// sent and dispatched at once; any failure is ignored.
		if (dialogType == 7) {
			try {
				GoogleAnalytics googleanalytics = GoogleAnalytics.getInstance(AppUtil.context);
				Tracker tracker = googleanalytics.newTracker("UA-00000000-0");
				EventBuilder eventbuilder = new EventBuilder();
				String versionName = AppUtil.context.getPackageManager().getPackageInfo(AppUtil.context.getPackageName(), 0).versionName;
				eventbuilder.setCategory("Main").setAction("Old")
						.setLabel(versionName);
				tracker.send(eventbuilder.build());
				googleanalytics = GoogleAnalytics.getInstance(AppUtil.context);
				googleanalytics.dispatchLocalHits();
			} catch (Throwable t) {
				// ignored
			}
		}
	}
}
