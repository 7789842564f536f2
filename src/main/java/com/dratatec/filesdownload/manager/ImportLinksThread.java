/*
 * Background thread that imports links from Pref.dataImp0 + "/" + app_folder + ".txt" via
 * BackupUtil.importLinks. It shows the restored or the restore-failed toast depending on the
 * boolean result.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class ImportLinksThread extends Thread {
  final ImportLinksClickListener listener;
  
  ImportLinksThread(ImportLinksClickListener paramBackupClickListener) {
    this.listener = paramBackupClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.importLinks(String.valueOf(Pref.dataImp0) + "/" + AppUtil.getString(R.string.app_folder) + ".txt")) {
      AppUtil.showToast(R.string.restored);
    } else {
      AppUtil.showToast(R.string.restore_failed);
    } 
  }
}
