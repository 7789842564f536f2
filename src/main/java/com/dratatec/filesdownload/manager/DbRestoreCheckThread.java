/*
 * Background thread that restores the database from the path Pref.dataImp1 + "/" + app_folder +
 * ".db", the same file the database backup writes, and toasts whether the import succeeded.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class DbRestoreCheckThread extends Thread {
  final DbRestoreClickListener listener;
  
  DbRestoreCheckThread(DbRestoreClickListener paramDbRestoreClickListener) {
    this.listener = paramDbRestoreClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.importFromDatabase(String.valueOf(Pref.dataImp1) + "/" + AppUtil.getString(R.string.app_folder) + ".db")) {
      AppUtil.showToast(R.string.restored);
    } else {
      AppUtil.showToast(R.string.restore_failed);
    } 
  }
}
