/*
 * Background thread that exports the database to the path Pref.dataImp1 + "/" + app_folder + ".db"
 * and toasts whether BackupUtil.exportToDatabase reported success. For example, dataImp1
 * "/sdcard/x" with folder "Files" gives /sdcard/x/Files.db.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class DbBackupCheckThread extends Thread {
  final DbBackupClickListener listener;
  
  DbBackupCheckThread(DbBackupClickListener paramDbBackupClickListener) {
    this.listener = paramDbBackupClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.exportToDatabase(String.valueOf(Pref.dataImp1) + "/" + AppUtil.getString(R.string.app_folder) + ".db")) {
      AppUtil.showToast(R.string.backup_saved);
    } else {
      AppUtil.showToast(R.string.backup_failed);
    } 
  }
}
