package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class XmlRestoreCheckThread extends Thread {
  final XmlRestoreClickListener listener;
  
  XmlRestoreCheckThread(XmlRestoreClickListener paramXmlRestoreClickListener) {
    this.listener = paramXmlRestoreClickListener;
  }
  
  @Override
  public final void run() {
    if (BackupUtil.importPreferences(String.valueOf(Pref.dataImp2) + "/" + AppUtil.getString(2131231086) + ".xml")) {
      AppUtil.showToast(2131230906);
      // Reloads only after a successful import so the screen reflects restored values.
      Pref.reload(this.listener.settings);
    } else {
      AppUtil.showToast(2131230908);
    } 
  }
}
