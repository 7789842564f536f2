/*
 * Confirm button of the clear-cache dialog: it dismisses the dialog, passes the parent of the
 * cache directory to BackupUtil.clearCache, and toasts the returned amount formatted by
 * AppUtil.formatSize.
 */
package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class ClearCacheListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		DialogHelper2.dismissDialog();
		AppUtil.showToast(AppUtil.getString(R.string.deleted)
				+ ' '
				+ AppUtil.formatSize(BackupUtil.clearCache(AppUtil.context
						.getCacheDir().getParentFile())));
	}
}
