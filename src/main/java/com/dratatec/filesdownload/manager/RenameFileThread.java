/*
 * Renames AEditor.targetFile to the given path off the UI thread. Only when the rename succeeds is
 * a DelayedEditorRefresh posted to the name field, 100 ms later; a failure does nothing.
 */
package com.dratatec.filesdownload.manager;

import java.io.File;

final class RenameFileThread extends Thread {
  final AEditor editor;
  private final String path;
  
  RenameFileThread(AEditor editor, String path) {
    this.editor = editor;
    this.path = path;
  }
  
  @Override
  public final void run() {
    if (AEditor.targetFile.renameTo(new File(this.path)))
      AEditor.nameField.postDelayed(new DelayedEditorRefresh(this), 100L); 
  }
}
