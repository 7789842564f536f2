package com.dratatec.filesdownload.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.TaskList;

import java.util.ArrayList;

/**
 * Implementation of default ListAdapter
 * 	to interact with dynamic data
 * 	and it's fragment view
 * 
 *
 */
final class ItemListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Storage of associated entities
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Associated entry object of current list item
	 */
	private BookEntry currentItem;
	/**
	 * Layout inflater object
	 */
	private LayoutInflater inflater;

	/**
	 * This counts the ticks skipped while the UI was busy, and it is reset on each refresh.
	 */
	public int refreshCounter = 0;

	/**
	 * Constructor without parameters
	 */
	ItemListAdapter() {
		super();
	}

	/**
	 * 
	 * Refreshes data when UI loop is not active
	 * 
	 */
	public final void tickRefresh() {
		// Refresh when the UI is idle or after more than 40 skipped ticks
		if (Web.isIdle || (!Web.isIdle && refreshCounter > 40)) {
			// Starting from zero with the UI busy, the 42nd tick in a row refreshes, because the
			// counter must exceed 40. Setting isIdle true lets the next tick refresh as well
			// unless a listener marks the UI busy again.
			Web.isIdle = true;
			refreshCounter = 0;
			// Both section adapters are refreshed, so sections 0 and 1 must already exist.
			Web.sections[0].adapter.notifyDataSetChanged();
			Web.sections[1].adapter.notifyDataSetChanged();
			if (Web.pagerAdapter != null) {
				Web.pagerAdapter.notifyDataSetChanged();
			}
		} else {
			refreshCounter++;
		}
	}

	/**
	 * 
	 * Callback of overriding ListAdapter
	 * 
	 */
	@Override
	public final void notifyDataSetChanged() {
		// Determine a type of view to refresh data on
		int type = this == Web.sections[0].adapter ? 0 : 
			1;
		// Execute the grouping function for data set
		items = TaskList.tasksByType(type);
		// items is replaced before observers are notified, so getCount and getView see the new
		// list. The adapter of section 0 shows type 0 and any other adapter shows type 1.
		super.notifyDataSetChanged();
	}

	/**
	 * 
	 * Callback of default ListAdapter
	 * 
	 * @param position				selected item position in list
	 * @param convertView			source view for recycling
	 * @param parent				target container of current item
	 * @return						new or recycled view for current position
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Declare root result for creation
		View result = null;
		if (inflater == null) {
			inflater = Web.activity.getLayoutInflater();
		}
		try {
			// Obtain associated object of selected entry
			currentItem = (BookEntry) items.get(position);
			ItemViewHolder holder = null;
			// Check if recycled view is available
			if (convertView != null) {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Check if recycled view is not specified
			if (holder == null) {
				result = null;
			} else {
				// Recycle the source view specified
				result = convertView;
			}
			// Check if view is found for recycling
			if (result == null) {
				// Inflate new layout and get view from it
				result = inflater.inflate(R.layout.browser_entry_row, null);
				holder = new ItemViewHolder();
				holder.iconView = (ImageView) result.findViewById(R.id.elementIcon);
				holder.urlView = (TextView) result.findViewById(R.id.tabUrl);
				holder.titleView = (TextView) result.findViewById(R.id.tabTitle);
				holder.urlView.setTextColor(Pref.nameColor);
				holder.titleView.setTextColor(Pref.nameColor);
				holder.container = (RelativeLayout) result.findViewById(R.id.tabElement);
				result.setTag(holder);
				// The selection box is only used from API 14 on
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Below API 14 the selection box is hidden and selection shows through the
					// title's colour and emphasis instead.
					holder.container.setVisibility(View.GONE);
				} else {
					holder.container.setOnClickListener(this);
				}
			}
			// Check if list object will use graphic by itself
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Web.setTextColorIfChanged(holder.titleView, Web.selectedItems.indexOf(currentItem) != -1 ? 
						ItemViewHolder.colorHighlight : Pref.nameColor);
				Web.setTextEmphasis(holder.titleView, Web.selectedItems.indexOf(currentItem) != -1);
			} else {
				// Keep the entry for the click handler
				holder.container.setTag(R.id.browser_entry_tag, currentItem);
				// Mark the row as activated if the entry is selected
				result.setActivated(Web.selectedItems.contains(currentItem));
			}
			// Draw the page name onto the label
			Web.setTextIfChanged(holder.titleView, currentItem.location);
			// Draw the page title onto the label
			Web.setTextIfChanged(holder.urlView, currentItem.title);
			// Initialize the tab's logo
			Web.loadIcon(holder.iconView, currentItem);
		} catch (Throwable error) {
			// Any failure, such as a position past the end of items, returns a freshly inflated
			// fallback row.
			result = inflater.inflate(R.layout.browser_entry_blank, null);
		}
		return result;
	}

	/**
	 * 
	 * Callback of custom OnClickListener
	 * 
	 * @param v					current view which is being clicked
	 */
	@Override
	public final void onClick(View v) {
		// Pass the found item data
		Web.toggleItemSelected((BookEntry) v.getTag(R.id.browser_entry_tag));
		Web.refreshListAdapter();
	}

	/**
	 * 
	 * Callback of overriding ListAdapter
	 * 
	 * @return			counted size of current items list
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * 
	 * Callback of overriding ListAdapter
	 * 
	 * @param position			selected item position in list
	 * @return					associated entry object
	 */
	@Override
	public final Object getItem(final int position) {
		// A position at or past the end returns null, which WebEntryClickListener checks for.
		return items.size() > position ? 
				(BookEntry) items.get(position) : null;
	}

	/**
	 * 
	 * Callback of overriding ListAdapter
	 * 
	 * @param position			selected item position in list
	 * @return					current id value of entity
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}
}
