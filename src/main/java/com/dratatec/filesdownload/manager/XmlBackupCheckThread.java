/*
 * Background thread that writes the preferences to Pref.dataImp2 + "/" + app_folder + ".xml"
 * through BackupUtil.exportPreferences. It toasts saved or failed according to the boolean result.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class XmlBackupCheckThread extends Thread {
  final XmlBackupClickListener listener;
  
  XmlBackupCheckThread(XmlBackupClickListener paramXmlBackupClickListener) {
    this.listener = paramXmlBackupClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.exportPreferences(String.valueOf(Pref.dataImp2) + "/" + AppUtil.getString(R.string.app_folder) + ".xml")) {
      AppUtil.showToast(R.string.backup_saved);
    } else {
      AppUtil.showToast(R.string.backup_failed);
    } 
  }
}
