package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class DbRestoreCheckThread extends Thread {
  final DbRestoreClickListener listener;
  
  DbRestoreCheckThread(DbRestoreClickListener paramDbRestoreClickListener) {
    this.listener = paramDbRestoreClickListener;
  }
  
  @Override
  public final void run() {
    // Reads the same ".db" path the export writes, so a restore picks up the last export.
    if (BackupUtil.importFromDatabase(String.valueOf(Pref.dataImp1) + "/" + Utils.getString(2131231086) + ".db")) {
      Utils.showToast(2131230906);
    } else {
      Utils.showToast(2131230908);
    } 
  }
}
