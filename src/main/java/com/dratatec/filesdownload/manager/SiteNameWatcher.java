/*
 * Looks up the trimmed site name in HostRegistry after each edit. When an entry comes back, it
 * loads the entry's stored settings into ASite's saved and working values, then refreshes the
 * screen through onResume. The star icon shows whether the entry's domains equal the name.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratatec.filesdownload.manager.storage.HostRegistry;

final class SiteNameWatcher implements TextWatcher {

	// Constructors --------------------------------------------------------------------------------

	SiteNameWatcher(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void afterTextChanged(Editable field) {
		ASite.siteName = field.toString().trim();
		ASite.site = HostRegistry.findByDomain(ASite.siteName);
		// With no entry, only the star changes, and the current values are left as they are.
		if(ASite.site == null) {
			site.starButton.setImageResource(Pref.colorTheme != 0 ?
				R.drawable.ic_menu_star_white_48 : R.drawable.ic_menu_star_48);			
		} else {
			// An equal name, ignoring case, lights the star and clears modified. A returned entry
			// whose domains text differs keeps the star plain and sets modified.
			if(ASite.site.domains.compareToIgnoreCase(ASite.siteName) == 0) {
				site.starButton.setImageResource(Pref.colorTheme == 0 ?
					R.drawable.ic_menu_star_active_48 : R.drawable.ic_menu_star_active_white_48);
				ASite.modified = false;
			} else {
				site.starButton.setImageResource(Pref.colorTheme != 0 ?
					R.drawable.ic_menu_star_white_48 : R.drawable.ic_menu_star_48);
				ASite.modified = true;
			}
			// Each setting gets equal saved and working values, so the path and user agent
			// watchers and the seek listeners see no difference until the user edits.
			ASite.defaultUserAgent = ASite.site.userAgent.substring(0);
			ASite.defaultPath = ASite.site.folder.substring(0);
			ASite.savedConnections = ASite.site.connections;
			ASite.savedSpacing = ASite.site.segments;
			ASite.savedSpeed = ASite.site.speedLimit;
			// A stored speed limit of 0 falls back to the default speed.
			if(ASite.savedSpeed == 0) {
				ASite.savedSpeed = Pref.currentSpeed();
			}
			ASite.siteUserAgent = ASite.defaultUserAgent.substring(0);
			ASite.sitePath = ASite.defaultPath.substring(0);
			ASite.connectionsLevel = ASite.savedConnections;
			ASite.spacingLevel = ASite.savedSpacing;
			ASite.speedLevel = ASite.savedSpeed;
			// onResume runs only after every value is set.
			site.onResume();
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence csq, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence csq, int start, int before, int count) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
