package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item listener for the user agent choice dialog. Position 0 is the system agent, 6 is the custom
 * agent, and the rest come from AppUtil.userAgents.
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
        if (pos == 0) AFine.agentInput.setText(AppUtil.userAgent);
        else if (pos == 6) AFine.agentInput.setText(Pref.downCustom);
        else AFine.agentInput.setText(AppUtil.userAgents[pos]);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
