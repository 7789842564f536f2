/*
 * Runnable that resets the editor's name field: after AEditor.refreshOnUi() it fills the dropdown
 * with the names from TaskList2, puts back the current file name and moves the cursor to the end.
 */
package com.dratatec.filesdownload.manager;

import android.os.Build;
import android.widget.ArrayAdapter;
import com.dratatec.filesdownload.manager.storage.TaskList2;

final class AutoCompleteRefresher implements Runnable {
  AutoCompleteRefresher(AEditor paramAEditor) {
  }
  
  @Override
  public final void run() {
    AEditor.refreshOnUi();
    // API levels below 11 get the app's own row layout; newer ones use the platform's one-line
    // dropdown row.
    AEditor.nameField.setAdapter(new ArrayAdapter<>(AEditor.activity, (Build.VERSION.SDK_INT < 11) ? R.layout.name_dropdown_item : android.R.layout.simple_dropdown_item_1line, TaskList2.getNames()));
    AEditor.nameField.setText(AEditor.fileName.substring(0));
    AEditor.nameField.setSelection(AEditor.nameField.length());
  }
}
