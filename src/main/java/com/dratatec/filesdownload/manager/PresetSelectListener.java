package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

/**
 * Fills the address field from the chosen preset. Position 0 uses the default and position 6 the
 * custom value.
 */
final class PresetSelectListener implements AdapterView.OnItemClickListener {

	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		SiteDialogs.dismissDialog();
		if(pos == 0) {
			ASite.addressField.setText(AppUtil.userAgent);
		} else if(pos == 6) {
			ASite.addressField.setText(Pref.downCustom);
		} else {
			ASite.addressField.setText(AppUtil.userAgents[pos]);
		}
	}
}
