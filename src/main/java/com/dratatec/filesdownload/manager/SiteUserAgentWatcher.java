/*
 * Keeps ASite.siteUserAgent in step with the user agent field after every edit, trimmed, and moves
 * defaultUserAgent along as the baseline for the next comparison.
 */
package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Records the edited user agent and marks the site changed when it differs, ignoring case.
 */
final class SiteUserAgentWatcher implements TextWatcher {

	// Constructors --------------------------------------------------------------------------------

	SiteUserAgentWatcher(ASite site) {
		this.site = site;
	}
	
	// Public methods ------------------------------------------------------------------------------

	@Override
	public final void afterTextChanged(Editable field) {
		ASite.siteUserAgent = field.toString().trim();
		if(ASite.siteUserAgent.compareToIgnoreCase(ASite.defaultUserAgent) != 0) {
			site.markChanged();
		}
		// Because the baseline follows each edit, every differing edit calls markChanged again.
		// For example, "abc" to "abcd" marks, while "ABC" after "abc" does not.
		ASite.defaultUserAgent = ASite.siteUserAgent.substring(0);
	}
	
	@Override
	public final void beforeTextChanged(CharSequence csq, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence csq, int start, int before, int count) {}
	
	// Fields --------------------------------------------------------------------------------------
	
	final ASite site;
}
