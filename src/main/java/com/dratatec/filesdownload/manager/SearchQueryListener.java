/*
 * Feeds search text into Main.pendingQuery in lower case; submitting also hides the soft keyboard
 * and then takes the same path as typing.
 */
package com.dratatec.filesdownload.manager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	
	final Main main;
	
	private final SearchView searchView;
	
	SearchQueryListener(Main main, SearchView searchView) {
		this.main = main;
		this.searchView = searchView;
	}
	
    @Override
    public final boolean onQueryTextSubmit(String query) {
    	InputMethodManager imm = (InputMethodManager) AppUtil.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    	onQueryTextChange(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
    	// A null query means search is closed, so the text is dropped; while open, typing ABC
    	// stores abc.
    	if (Main.pendingQuery != null) {
    		Main.pendingQuery = query.toLowerCase();
    	}
        return true;
    }
}
