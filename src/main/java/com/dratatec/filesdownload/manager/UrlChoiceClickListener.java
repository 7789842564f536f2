/*
 * Handles a tap in the URL choice dialog by closing the dialog, then putting the tapped line,
 * trimmed, into the editor's URL field.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

final class UrlChoiceClickListener implements android.widget.AdapterView.OnItemClickListener {
	private final String[] items;
    
    UrlChoiceClickListener(String[] items)
    {
        this.items = items;
    }
    
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
            DialogHelper3.dismissDialog();
            AEditor.setUrlText(items[position].trim());
	}
}
