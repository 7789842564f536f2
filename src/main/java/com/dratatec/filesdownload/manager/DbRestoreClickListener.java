/*
 * Each click starts a new DbRestoreCheckThread, which keeps the import off the UI thread.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class DbRestoreClickListener implements View.OnClickListener {
  DbRestoreClickListener(Pref paramPref) {}
  
  @Override
  public final void onClick(View paramView) {
    (new DbRestoreCheckThread(this)).start();
  }
}
