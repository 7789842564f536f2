/*
 * Resets the APath folder browser to AppUtil.sdCardPath: it copies that path into currentDir,
 * creates the folder and any missing parents, reloads the listing and clears the failed-path
 * records in TaskList2.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.io.File;

final class PathCreateClickListener implements View.OnClickListener {

    final APath path;

    PathCreateClickListener(APath pathActivity) { path = pathActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(View view) {
        APath.currentDir = AppUtil.sdCardPath.substring(0);
        (new File(APath.currentDir)).mkdirs();
        // The list is reloaded after mkdirs so the folder appears; the result of mkdirs, which is
        // false when the folder already exists, is not checked.
        path.refreshList();
        TaskList2.clearFailedPaths();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
