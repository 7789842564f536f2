package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class DbBackupCheckThread extends Thread {
  final DbBackupClickListener listener;
  
  DbBackupCheckThread(DbBackupClickListener paramDbBackupClickListener) {
    this.listener = paramDbBackupClickListener;
  }
  
  @Override
  public final void run() {
    // Writes to the database folder under the shared base name with ".db"; toast shows success or
    // failure.
    if (BackupUtil.exportToDatabase(String.valueOf(Pref.dataImp1) + "/" + Utils.getString(2131231086) + ".db")) {
      Utils.showToast(2131230905);
    } else {
      Utils.showToast(2131230907);
    } 
  }
}
