package com.dratatec.filesdownload.manager;

import android.view.View;

/**
 * Confirm button of the path chooser. It stores APath.currentDir in the target chosen by the mode
 * flags, applies it, then closes.
 */
final class PathConfirmClickListener implements View.OnClickListener {

    final APath path;

    PathConfirmClickListener(APath pathActivity) { path = pathActivity;
    } // Constructor

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(View view) {
        // For the default folder (standalone) the path becomes the saved download directory and is
        // written to preferences at once.
        if (APath.standalone) {
            Pref.downDirs = APath.currentDir.substring(0);
            AppUtil.getEditor().putString("DOWN_DIRS", Pref.downDirs).commit();
        } else {
            // The path is remembered only when the remember flag is set and a category is given.
            if (Pref.remeFlag && path.catsFlag.length() != 0) {
                Pref.remePath = APath.currentDir.substring(0);
                AppUtil.getEditor().putString("REME_PATH", Pref.remePath).commit();
            }
            // For the editor (useSelected) the resolved path and category go to AEditor. Otherwise
            // the raw path goes to ASite.
            if (APath.useSelected) {
                path.displayPath = path.resolvePath(APath.currentDir);
                AEditor.savePath = path.displayPath.substring(0);
                AEditor.categoryFlag = path.catsFlag.substring(0);
                path.applyCurrentPath();
            } else ASite.sitePath = APath.currentDir.substring(0);
        }
        APath.addRecentFolder();
        // Closes 50 ms later so the press feedback shows first.
        view.postDelayed(new PathFinishRunnable(this), 50);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
