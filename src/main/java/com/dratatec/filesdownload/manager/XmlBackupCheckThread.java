package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.BackupUtil;

final class XmlBackupCheckThread extends Thread {
  final XmlBackupClickListener listener;
  
  XmlBackupCheckThread(XmlBackupClickListener paramXmlBackupClickListener) {
    this.listener = paramXmlBackupClickListener;
  }
  
  @Override
  public final void run() {
    // Writes preferences to the XML folder under the shared base name with ".xml"; toast shows the
    // outcome.
    if (BackupUtil.exportPreferences(String.valueOf(Pref.dataImp2) + "/" + AppUtil.getString(2131231086) + ".xml")) {
      AppUtil.showToast(2131230905);
    } else {
      AppUtil.showToast(2131230907);
    } 
  }
}
