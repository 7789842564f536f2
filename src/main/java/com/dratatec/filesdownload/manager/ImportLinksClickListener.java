/*
 * Each click starts a new ImportLinksThread, so reading the links file runs off the UI thread.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class ImportLinksClickListener implements View.OnClickListener {
  ImportLinksClickListener(Pref paramPref) {}
  
  @Override
  public final void onClick(View paramView) {
    (new ImportLinksThread(this)).start();
  }
}
