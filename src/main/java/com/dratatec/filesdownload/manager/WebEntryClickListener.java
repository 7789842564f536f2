package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

import com.dratatec.filesdownload.manager.storage.BookEntry;

/**
 * Implementation of OnItemClickListener
 * 	that provides the tab navigation possibilities
 * 
 *
 */
final class WebEntryClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Clicks resolve their item through Web.listAdapter, the adapter of the page on screen, rather
	 * than through this fragment.
	 */
	final TabFragment fragment;

	/**
	 * While nothing is selected, a click loads the entry's title as an address. Once any item is
	 * selected, a click toggles selection instead.
	 */
	WebEntryClickListener(TabFragment fragment) {
		// A null Web.listAdapter or an empty position makes a click do nothing, not even a
		// refresh. While a selection is active, a click never loads a page.
		super();
		this.fragment = fragment;
	}

	/**
	 * 
	 * Implementation of OnItemClickListener
	 * 	which have to process tab selection for navigation
	 * 
	 * @param parent					AdapterView where click happened
	 * @param view						view within the AdapterView that were clicked
	 * @param position					position of the view in the adapter
	 * @param id						row id of the item that was clicked
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view, 
			final int position, final long id) {
		// Check if adapter is loaded and ready
		if (Web.listAdapter != null) {
			// Find associated entry from selected position
			final BookEntry current = (BookEntry) Web.listAdapter.getItem(position);
			// Check if entry is actually loaded
			if (current != null) {
				// Check if selection is empty
				if (Web.selectedItems.size() == 0) {
					// Load page stored in entry if no signs of selection
					Web.loadUrl(current.title);
				} else {
					// Save to selection list required item
					Web.toggleItemSelected(current);
				}
				// Notify list adapter
				Web.refreshListAdapter();
			}
		}
	}
}
