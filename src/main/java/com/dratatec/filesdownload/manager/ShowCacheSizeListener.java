package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class ShowCacheSizeListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		DialogHelper2.dismissDialog();
		Utils.showToast(Utils.getString(2131230805)
				+ ' '
				+ Utils.formatSize(BackupUtil.clearCache(Utils.context
						.getCacheDir().getParentFile())));
	}
}
