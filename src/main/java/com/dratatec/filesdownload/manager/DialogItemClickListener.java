package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item listener for the folder choice dialog. Position 0 is the default directory, 6 is the custom
 * folder, and the rest come from choicePaths.
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// DEFINE LISTENER METHODS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long list) {
        // Dismissed first, so the dialog is gone before the field change triggers the text
        // watcher.
        DialogManager.dismissDialog();
        if (pos == 0) AFine.folderInput.setText(AppUtil.userAgent);
        else if (pos == 6) AFine.folderInput.setText(Pref.downCustom);
        else AFine.folderInput.setText(AppUtil.userAgents[pos]);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
