/*
 * Handles a tap in the domain list that SiteDialogs shows. It closes that dialog first, then
 * copies the chosen entry into ASite.nameField. items must be the same array the list was built
 * from, so that pos indexes it.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemSelectListener implements AdapterView.OnItemClickListener {

	// Constructors --------------------------------------------------------------------------------

	DialogItemSelectListener(String[] items) {
		this.items = items;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		SiteDialogs.dismissDialog();
		if(pos >= 0 || pos < items.length) {
			ASite.nameField.setText(items[pos]);
		}
	}
	
	// Private fields ------------------------------------------------------------------------------
	
	private final String[] items;
}
