/*
 * Each click starts an XmlRestoreCheckThread; the stored Pref is what that thread passes to
 * Pref.reload after restoring.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class XmlRestoreClickListener implements View.OnClickListener {
  final Pref settings;
  
  XmlRestoreClickListener(Pref paramPref) {
    this.settings = paramPref;
  }
  
  @Override
  public final void onClick(View paramView) {
    (new XmlRestoreCheckThread(this)).start();
  }
}
