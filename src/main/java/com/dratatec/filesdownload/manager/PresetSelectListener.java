package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

/**
 * Fills the user agent field from the chosen preset. Position 0 uses the default and position 6 the
 * custom value.
 */
final class PresetSelectListener implements AdapterView.OnItemClickListener {

	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		SiteDialogs.dismissDialog();
		if(pos == 0) {
			ASite.userAgentField.setText(AppUtil.userAgent);
		} else if(pos == 6) {
			ASite.userAgentField.setText(Pref.downCustom);
		} else {
			ASite.userAgentField.setText(AppUtil.userAgents[pos]);
		}
	}
}
