package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

import com.dratatec.filesdownload.manager.storage.BookEntry;

/**
 *
 * Implementation of OnItemLongClickListener
 * 	listen for selecting specified items
 * 
 *
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	/**
	 * The item is looked up through Web.listAdapter, the adapter of the page on screen, not
	 * through this fragment's own adapter.
	 */
	final TabFragment fragment;

	ItemLongClickListener(TabFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * 
	 * Implementation of OnItemLongClickListener
	 * 	which toggles selection of the long-clicked item
	 * 
	 * @param parent					AdapterView where click happened
	 * @param v							view within the AdapterView that were clicked
	 * @param position					position of the view in the adapter
	 * @param id						row id of the item that was clicked
	 */
	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View v,
			final int position, final long id) {
		// Check if adapter is loaded and ready
		if (Web.listAdapter != null) {
			// Pass the found item data
			Web.toggleItemSelected((BookEntry) Web.listAdapter.getItem(position));
			Web.refreshListAdapter();
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
