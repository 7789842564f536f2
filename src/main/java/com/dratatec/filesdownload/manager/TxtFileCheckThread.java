package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class TxtFileCheckThread extends Thread {
  final BackupClickListener listener;
  
  TxtFileCheckThread(BackupClickListener paramBackupClickListener) {
    this.listener = paramBackupClickListener;
  }
  
  @Override
  public final void run() {
    // The path is the import folder, a slash, the resource file name and ".txt"; success and
    // failure each show their own toast.
    if (BackupUtil.importLinks(String.valueOf(Pref.dataImp0) + "/" + AppUtil.getString(2131231086) + ".txt")) {
      AppUtil.showToast(2131230906);
    } else {
      AppUtil.showToast(2131230908);
    } 
  }
}
