/*
 * Background thread that imports preferences from Pref.dataImp2 + "/" + app_folder + ".xml", the
 * same file the XML backup writes, and toasts the result.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class XmlRestoreCheckThread extends Thread {
  final XmlRestoreClickListener listener;
  
  XmlRestoreCheckThread(XmlRestoreClickListener paramXmlRestoreClickListener) {
    this.listener = paramXmlRestoreClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.importPreferences(String.valueOf(Pref.dataImp2) + "/" + AppUtil.getString(R.string.app_folder) + ".xml")) {
      AppUtil.showToast(R.string.restored);
      // Pref.reload runs only after a successful import and uses the settings screen held by the
      // click listener.
      Pref.reload(this.listener.settings);
    } else {
      AppUtil.showToast(R.string.restore_failed);
    } 
  }
}
