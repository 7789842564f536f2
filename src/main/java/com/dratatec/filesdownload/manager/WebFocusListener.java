package com.dratatec.filesdownload.manager;

import android.view.View;

/**
 * Implementation of onFocusChangeListener
 * 	of URL input field
 * 
 *
 */
final class WebFocusListener implements View.OnFocusChangeListener {
	
	final Web owner;

	WebFocusListener(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Method invoked when focus is moved from or onto input field
	 * 	showing the browser's address
	 * 
	 * @param v					input element
	 * @param hasFocus			new focus state of input element
	 */
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// This runs on both gaining and losing focus. The URL bar update receives the new state
		// either way.
		Web.setUrlBarEditing(hasFocus);
	}
}
