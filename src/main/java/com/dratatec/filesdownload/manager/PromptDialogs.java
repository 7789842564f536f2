/*
 * Builds and shows one of three prompts over the Web activity from a shared dialog layout. Type 1
 * asks for an HTTP login, type 2 adds or updates a download entry, and type 3 shows a message with
 * reload, download and editor choices. Static fields carry the state the click listeners read:
 * pendingEntry and pendingText hold what the prompt is about, and dialog holds the open dialog so
 * dismiss can close it. showEntry and showText set the pending value before building the dialog.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;
import android.os.Build;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.dratatec.filesdownload.manager.storage.BookEntry;

final class PromptDialogs {

	static BookEntry pendingEntry;
	static String pendingText;
	private static AlertDialog dialog;

	/**
	 * Works with no dialog open; errors from dismissing are ignored, and dialog is cleared in
	 * every case.
	 */
	public static void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable ignored) {
			}
		}
		dialog = null;
	}

	/**
	 * With a null entry, the type 2 prompt adds a new entry from pendingText instead of updating
	 * one.
	 */
	public static void showEntry(final BookEntry entry) {
		pendingEntry = entry;
		showDialog(2, null, null);
	}

	public static void showText(final String text) {
		pendingText = text;
		showDialog(3, null, null);
	}

	public static void showDialog(final int type, final HttpAuthHandler handler,
			final String host) {
		// Without a live activity nothing is shown, and dialog keeps its previous value.
		if (Web.activity == null || Web.activity.isFinishing()) {
			return;
		}

		final View view = Web.activity.getLayoutInflater().inflate(R.layout.dialog, null);
		final TextView title = (TextView) view.findViewById(R.id.dialog_title);
		// The shared layout's other button row belongs to DialogHelper (Main).
		((View) view.findViewById(R.id.menu_extract).getParent()).setVisibility(View.GONE);

		// Below Honeycomb, cancel uses the negative button and action the positive one; from
		// Honeycomb on, the two swap.
		Button cancel, action;
		cancel = (Button) view
				.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.id.button_negative
						: R.id.button_positive);
		action = (Button) view
				.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.id.button_positive
						: R.id.button_negative);
		Main.setButtonText(cancel, R.string.cancel);
		Main.setButtonText(action, R.string.OK);
		Main.setButtonClickable(cancel, true);

		title.setTextColor(ItemViewHolder.colorNormal);

		final EditText titleField = (EditText) view.findViewById(R.id.edit_title);
		final EditText locationField = (EditText) view.findViewById(R.id.edit_location);

		Main.tintEditText(titleField);
		Main.tintEditText(locationField);

		// Types 1 and 2 need both fields: the action button starts disabled, and the two watchers
		// enable it once both hold non-blank text.
		if (type != 3) {
			titleField.setOnKeyListener(new EnterKeyListener());
			locationField.setOnKeyListener(new EnterKeyListener());
			titleField.setVisibility(View.VISIBLE);
			locationField.setVisibility(View.VISIBLE);

			final TextWatcher bothFilled = new FilledFieldsWatcher(action, locationField);
			final TextWatcher bothFilled2 = new FilledFieldsWatcherAlt(action, titleField);
			titleField.addTextChangedListener(bothFilled);
			locationField.addTextChangedListener(bothFilled2);

			Main.setButtonClickable(action, false);
		} else {
			Main.setButtonClickable(action, true);
		}

		// A type other than 1, 2 or 3 skips the switch and shows the bare dialog without click
		// listeners.
		switch (type) {
		// In the login prompt, the title field holds the user name and the location field the
		// password.
		case 1: { // authentication
			title.setText(R.string.login);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			titleField.setHint(R.string.user_name);
			locationField.setHint(R.string.password);

			cancel.setOnClickListener(new DismissStopClickListener());
			action.setOnClickListener(new AuthProceedClickListener(titleField, locationField,
					host, handler));

			break;
		}

		case 2: { // add or update download entry
			// With nothing pending, the method returns before showing anything, and any dialog
			// from an earlier call stays in dialog.
			if (pendingEntry == null && pendingText == null) {
				return;
			}

			title.setText(R.string.update_download);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			Main.setButtonText(action, pendingEntry != null ? R.string.update : R.string.add);

			// For an existing entry, its location fills the title field and its title the location
			// field, and SaveEntryClickListener writes them back the same way. For a new entry,
			// the fields get the URL's file name and the URL itself.
			titleField.setText(pendingEntry != null ? pendingEntry.location : AppUtil.fileNameFromUrl(pendingText));
			locationField.setText(pendingEntry != null ? pendingEntry.title : pendingText);

			titleField.setSelection(titleField.length());
			locationField.setSelection(locationField.length());

			cancel.setOnClickListener(new PromptDismissClickListener());
			action.setOnClickListener(new SaveEntryClickListener(titleField, locationField));

			break;
		}

		case 3: { // message with reload, download and editor choices
			// A null or empty message shows nothing.
			if (pendingText == null || pendingText.length() == 0) {
				return;
			}

			title.setText(pendingText);
			title.setGravity(Gravity.LEFT);

			cancel.setOnClickListener(new ReloadPageClickListener());
			// The action button, labelled try download, reopens the prompt as type 2 for the same
			// text.
			action.setOnClickListener(new AddBookmarkClickListener());
			Main.setButtonText(cancel, R.string.reload_page);
			Main.setButtonText(action, R.string.try_download);

			final Button openInEditorBtn = (Button) view.findViewById(R.id.button_neutral);
			openInEditorBtn.setVisibility(View.VISIBLE);
			Main.setButtonText(openInEditorBtn, R.string.add_item);
			Main.setButtonClickable(openInEditorBtn, true);

			openInEditorBtn.setOnClickListener(new OpenEditorClickListener());

			break;
		}
		}

		// Any failure while showing leaves dialog null, so dismiss has nothing to close.
		try {
			dialog = Main.showViewDialog(Web.activity, view);
			dialog.getWindow().setBackgroundDrawableResource(AppUtil.getDialogBackground());
			Main.configureDialogWindow(dialog);
		} catch (Throwable e) {
			dialog = null;
		}
	}
}
