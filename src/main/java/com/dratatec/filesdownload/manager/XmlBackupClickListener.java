/*
 * Each click starts a new XmlBackupCheckThread, which keeps the export off the UI thread.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class XmlBackupClickListener implements View.OnClickListener {
  XmlBackupClickListener(Pref paramPref) {}
  
  @Override
  public final void onClick(View paramView) {
    (new XmlBackupCheckThread(this)).start();
  }
}
