/*
 * Shows a one-time hint dialog for a numbered note. showNote stores the note in a static field and
 * replaces its enabled flag with the matching Pref setting for ids 1 to 5. If that setting is on,
 * it starts NoteLaunchThread and returns false. onCreate later reads the same static note to pick
 * its message, and tags the close button with it for NoteDismissClickListener.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ANote extends Activity {

	private static ItemTag pendingTask = null;

	/**
	 * Returns true when no note was launched. Because pendingTask is the same object as note,
	 * note.enabled ends false whenever it was true on entry. For any id outside 1 to 5 the
	 * caller's own flag decides.
	 */
	public static boolean showNote(final ItemTag note) {
		boolean success = true;
		if (note.enabled) {
			pendingTask = note;
			switch (note.id) {
				case 1:
					pendingTask.enabled = Pref.noteBigsize;
					break;
				case 2:
					pendingTask.enabled = Pref.noteBadlink;
					break;
				case 3:
					pendingTask.enabled = Pref.noteSetbrow;
					break;
				case 4:
					pendingTask.enabled = Pref.noteUrlbrow;
					break;
				case 5:
					pendingTask.enabled = Pref.noteSmartdl;
					break;
				default:
					break;
			}
			if (pendingTask.enabled) {
				success = false;
				new NoteLaunchThread().start();
			}
			pendingTask.enabled = false;
		}
		return success;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		AppUtil.init(getApplicationContext());
		setTheme(AppUtil.getThemeId());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.open_dialog_item);
		} catch (Throwable e) {
			finish();
			return;
		}
		// No pending note, or id 0, means there is nothing to show, so the screen closes at once.
		if (pendingTask == null) {
			finish();
			return;
		}
		if (pendingTask.id == 0) {
			finish();
			return;
		}
		String message = "";
		switch (pendingTask.id) {
			case 1:
				message = AppUtil.getString(R.string.note_size);
				break;
			case 2:
				message = AppUtil.getString(R.string.note_link);
				break;
			case 3:
				message = AppUtil.getString(R.string.note_set);
				break;
			case 4:
				message = AppUtil.getString(R.string.note_start);
				break;
			case 5:
				message = AppUtil.getString(R.string.note_tune);
				break;
			default:
				break;
		}
		((TextView) findViewById(R.id.text1)).setText(message);
		final Button closeButton = (Button) findViewById(R.id.note_close_button);
		Main.setButtonText(closeButton, R.string.close);
		Main.setButtonClickable(closeButton, true);
		closeButton.setTag(pendingTask);
		closeButton.setOnClickListener(new NoteDismissClickListener(this));
	}

}
