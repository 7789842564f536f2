package com.dratatec.filesdownload.manager;

import android.view.View;
import com.dratatec.filesdownload.manager.storage.HostRegistry;

/**
 * Copies the probed item's details into the editor and updates size, buttons and name.
 */
final class EditorSyncRunnable implements Runnable {

	@Override
	public final void run() {
		// If any needed view is gone, the probe result is dropped.
		if (AEditor.runningItem == null || AEditor.buttonThird == null
				|| AEditor.progressBar == null || AEditor.buttonNames == null || AEditor.sizeText == null) {
			AEditor.runningItem = null;
			return;
		}

		AEditor.fileSize = AEditor.runningItem.totalSize;
		AEditor.priority = AEditor.runningItem.extraFlags;
		AEditor.retryCount = AEditor.runningItem.retryCount;
		AEditor.isPage = AEditor.runningItem.isPage;

		// An empty stored name is filled from the name field.
		AEditor.fileName = AEditor.fileName.length() == 0 ? AEditor.getNameText()
				: AEditor.fileName;
		AEditor.extraText = AEditor.runningItem.serverName.length() == 0 ? AppUtil.fileNameFromUrl(AEditor.getUrlText())
				: AEditor.runningItem.serverName;

		// The names button is hidden only when the stored name, item title and URL-derived name all
		// agree.
		AEditor.buttonNames.setVisibility(AEditor.fileName
				.compareTo(AEditor.extraText) == 0
				&& AEditor.fileName.compareTo(AppUtil.fileNameFromUrl(AEditor.getUrlText())) == 0 ? View.GONE
				: View.VISIBLE);

		// The field takes the item's title only when the field is empty by compareName and the
		// title is not.
		if (AppUtil.textLength(AEditor.getNameText()) == 0 && AppUtil.textLength(AEditor.extraText) != 0) {
			AEditor.setNameText(AEditor.extraText);
		}

		AEditor.progressBar.setVisibility(View.GONE);

		if (AEditor.fileSize != 0) {
			// Long.MAX_VALUE from fileSizeLimit means no limit, so no "/max" part is shown, e.g. " (2
			// MB)" instead of " (2 MB/1 GB)".
			final long maxFileSize = AppUtil.fileSizeLimit(HostRegistry.getFolder(AEditor.runningItem));
			AEditor.sizeText.setText(" ("
					+ AppUtil.formatSize(AEditor.fileSize)
					+ (maxFileSize != Long.MAX_VALUE ? "/" + AppUtil.formatSize(maxFileSize) : "") + ")");
			AEditor.sizeText.setVisibility(View.VISIBLE);
			if (AEditor.fileSize > maxFileSize) {
				AppUtil.showMessage(R.string.max_size);
			}
		}

		// Status 4 carries a remark that is shown to the user.
		if (AEditor.runningItem.status == 4) {
			AppUtil.showNotice(AEditor.runningItem.remark, true);
		}

		if (AEditor.runningItem.isPage) {
			Main.setButtonText(AEditor.buttonThird, R.string.try_resume);
			// A page answer shows its note once; noteAllowed stays true only while no note is
			// shown.
			if (AEditor.noteAllowed) {
				AEditor.noteAllowed = ANote.showNote(AEditor.pageNote);
			}
		}
	}
}
