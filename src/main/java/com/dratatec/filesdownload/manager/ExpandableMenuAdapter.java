package com.dratatec.filesdownload.manager;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.TaskList;

/**
 * Implementation of Expandable ListAdapter
 * 	to provide saved tabs data in sliding panel
 * 
 * 
 */
public final class ExpandableMenuAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Layout inflater object
	 */
	private LayoutInflater inflater;
	final Web owner;

	/**
	 * Custom constructor
	 * 
	 * @param Web	instance of web shell
	 */
	public ExpandableMenuAdapter(Web Web) {
		super();
		this.owner = Web;
	}

	/**
	 * 
	 * Callback of custom ListAdapter
	 */
	@Override
	public final void notifyDataSetChanged() {
		// Any Throwable raised while the observers refresh is swallowed, so the caller never sees
		// a failure.
		try {
			super.notifyDataSetChanged();
		} catch (Throwable error) {

		}
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition				expanded item of top level
	 * @param childPosition				selected child position for direct parent
	 * @param isLastChild				flag indicating whether child being changed is last one
	 * @param convertView				source view for recycling
	 * @param parent					target container of current item
	 * @return							new or recycled view for child position
	 */
	@Override
	public final View getChildView(final int groupPosition, final int childPosition, 
			final boolean isLastChild, final View convertView, final ViewGroup parent) {
		// Declare a root view for result
		View result = null;
		// Check if current activity has inflater instance
		if (inflater == null) {
			// The inflater is created lazily on first use, so Web.activity must be set before the
			// first row is built.
			inflater = Web.activity.getLayoutInflater();
		}
		// Get the description of tabs
		if (groupPosition == 0) {
			// Any error while building a tab row returns ItemViewHolder.emptyView instead of
			// propagating.
			try {
				// Get current entry value
				final BookEntry entry = Web.tabs.get(childPosition);
				MenuViewHolder holder = null;
				// Check if source view is specified
				if (convertView != null) {
					// Get it's associated holder
					holder = (MenuViewHolder) convertView.getTag();
				}
				// Recycle the source view specified
				if (holder != null && (holder == null || holder.kind == 0)) {
					// Only a tab row (kind 0) is reused. Untagged views and other kinds are
					// inflated anew.
					result = convertView;
				} else {
					result = null;
				}
				// Check if view is found for recycling
				if (result == null) {
					// Inflate new layout
					result = inflater.inflate(R.layout.browser_menu_tab, null);
					// Colour theme 0 selects the first background resource and any other theme
					// selects the second.
					result.setBackgroundResource(Pref.colorTheme == 0 ? 
							R.color.web_menu_child_light : R.color.web_menu_child_dark);
					// kind 0 marks this holder as a tab row for the recycling check above.
					holder = new MenuViewHolder(owner);
					holder.kind = 0;
					holder.label = (TextView) result.findViewById(R.id.menuChildName);
					holder.icon = (ImageView) result.findViewById(R.id.menuChildIcon);
					// Delete button for current tab
					holder.deleteButton = (ImageView) result.findViewById(R.id.menuImageDelete);
					// The adapter handles delete clicks. The button is made unfocusable so that
					// the row itself can still receive list clicks.
					holder.deleteButton.setOnClickListener(this);
					holder.deleteButton.setFocusable(false);
					result.setTag(holder);
				}
				// Keep the entry on the delete button for the click handler
				holder.deleteButton.setTag(R.id.menuImageDelete, entry);
				// First entry is always 'untouchable'
				if (childPosition == 0) {
					// Position 0 never shows a delete button, so the first tab cannot be closed
					// from this list.
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					Web.setIconResource(holder.deleteButton, 
							Pref.colorTheme == 0 ? 
								R.drawable.ic_tab_close_light : R.drawable.ic_tab_close_dark);
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
				// Set main color theme for the label
				if (Pref.colorTheme == 0) {
					// A tab is active when its webView is the one on screen. Theme 0 marks it with
					// emphasis, and other themes mark it with the highlight colour.
					Web.setTextColorIfChanged(holder.label, ItemViewHolder.colorNormal);
					Web.setTextEmphasis(holder.label, Web.webView == entry.webView);
				} else {
					Web.setTextColorIfChanged(holder.label, Web.webView == 
							entry.webView ? ItemViewHolder.colorHighlight : ItemViewHolder.colorNormal);
				}
				// Draw the page name onto the label
				Web.setTextIfChanged(holder.label, entry.location);
				// Initialize the logo
				Web.loadIcon(holder.icon, entry);
			} catch (Throwable error) {
				result = ItemViewHolder.emptyView;
			}
		} else if (groupPosition == 1) {
			// This builds the single settings row. On every bind its six toggles are redrawn from
			// Pref without changing or saving anything.
			try {
				MenuViewHolder holder = null;
				// Check if source view is specified
				if (convertView != null) {
					// Get it's associated holder
					holder = (MenuViewHolder) convertView.getTag();
				}
				// Recycle the source view specified
				if (holder != null && (holder == null || holder.kind == 3)) {
					result = convertView;
				} else {
					result = null;
				}
				// Check if view is found for recycling
				if (result == null) {
					// Inflate new layout
					result = inflater.inflate(R.layout.browser_menu_settings, null);
					// Set main color theme for container
					result.setBackgroundResource(Pref.colorTheme == 0 ? 
							R.color.web_menu_child_light : R.color.web_menu_child_dark);
					// Declare the relative lout container
					RelativeLayout curframe;
					// Apply default background color to rows
					int blockcolor;
					// The frame background depends on the theme, and the same resource is applied
					// to all six setting frames.
					if (Pref.colorTheme == 0) {
						blockcolor = R.color.web_menu_frame_light;
					} else {
						blockcolor = R.color.web_menu_frame_dark;
					}
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingFindFrame);
					curframe.setBackgroundResource(blockcolor);
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingScriptFrame);
					curframe.setBackgroundResource(blockcolor);
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingImagFrame);
					curframe.setBackgroundResource(blockcolor);
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingHistFrame);
					curframe.setBackgroundResource(blockcolor);
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingDescFrame);
					curframe.setBackgroundResource(blockcolor);
					curframe = (RelativeLayout) result.findViewById(R.id.menuSettingTabFrame);
					curframe.setBackgroundResource(blockcolor);
					// Set compatible color for text
					((TextView) result.findViewById(R.id.menuSettingFind)).setTextColor(ItemViewHolder.colorNormal);
					((TextView) result.findViewById(R.id.menuSettingScript)).setTextColor(ItemViewHolder.colorNormal);
					((TextView) result.findViewById(R.id.menuSettingImag)).setTextColor(ItemViewHolder.colorNormal);
					((TextView) result.findViewById(R.id.menuSettingHist)).setTextColor(ItemViewHolder.colorNormal);
					((TextView) result.findViewById(R.id.menuSettingDesc)).setTextColor(ItemViewHolder.colorNormal);
					((TextView) result.findViewById(R.id.menuSettingTabs)).setTextColor(ItemViewHolder.colorNormal);
					// kind 1 tags this holder as belonging to the settings row.
					holder = new MenuViewHolder(owner);
					holder.kind = 1;
					holder.findItem = (TextView) result.findViewById(R.id.menuSettingFindButton);
					holder.imagItem = (TextView) result.findViewById(R.id.menuSettingImagButton);
					holder.javaItem = (TextView) result.findViewById(R.id.menuSettingScriptButton);
					holder.histItem = (TextView) result.findViewById(R.id.menuSettingHistButton);
					holder.deskItem = (TextView) result.findViewById(R.id.menuSettingDescButton);
					holder.tabsItem = (TextView) result.findViewById(R.id.menuSettingTabsButton);
					result.setTag(holder);
					// All six toggles go through onClick below, which tells them apart by view id.
					holder.findItem.setOnClickListener(this);
					holder.imagItem.setOnClickListener(this);
					holder.javaItem.setOnClickListener(this);
					holder.histItem.setOnClickListener(this);
					holder.deskItem.setOnClickListener(this);
					holder.tabsItem.setOnClickListener(this);
				}
				// Select the flag to turn off reactive behavior
				ItemViewHolder.editing = false;
				// Initialize list's item viewer modes
				this.onClick(holder.findItem);
				this.onClick(holder.imagItem);
				this.onClick(holder.javaItem);
				this.onClick(holder.histItem);
				this.onClick(holder.deskItem);
				this.onClick(holder.tabsItem);
				// Return to default reactive behavior flag
				ItemViewHolder.editing = true;
			} catch (Throwable error) {
				result = ItemViewHolder.emptyView;
			}
		}
		// Check on error while creates the view
		if (result == null) {
			// A group other than 0 or 1, or a null result from either branch, falls back to
			// emptyView.
			result = ItemViewHolder.emptyView;
		}
		return result;
	}

	/**
	 * 
	 * Callback of OnClickListener
	 * 
	 * @param v					current view which is being clicked
	 */
	@Override
	public final void onClick(View v) {
		// Setup resource editor flag
		SharedPreferences.Editor setting = null;
		// An editor is opened only for real clicks. While rows are being bound, editing is false
		// and setting stays null.
		if (ItemViewHolder.editing) {
			setting = AppUtil.getEditor();
		}
		// Check which view initiates the event call
		switch (v.getId()) {
		case R.id.menuSettingFindButton:
			if (ItemViewHolder.editing) {
				// Each setting case flips its flag, stores it under its own key, and then redraws
				// the label from the new value.
				Pref.browFind = !Pref.browFind;
				setting.putBoolean("BROW_FIND", Pref.browFind);
			}
			// Theme 0 resets the label style and then marks an enabled setting with emphasis.
			// Other themes use the highlight instead.
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browFind);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browFind);
			}
			// The label text resource is chosen by the flag: the first id when the setting is on,
			// the second when it is off.
			Web.setTextResource((TextView) v, Pref.browFind ? 
					R.string.option_on : R.string.option_off);
			break;
		case R.id.menuSettingImagButton:
			if (ItemViewHolder.editing) {
				Pref.browImag = !Pref.browImag;
				setting.putBoolean("BROW_IMAG", Pref.browImag);
			}
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browImag);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browImag);
			}
			Web.setTextResource((TextView) v, Pref.browImag ? 
					R.string.option_on : R.string.option_off);
			break;
		case R.id.menuSettingScriptButton:
			if (ItemViewHolder.editing) {
				Pref.browJava = !Pref.browJava;
				setting.putBoolean("BROW_JAVA", Pref.browJava);
			}
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browJava);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browJava);
			}
			Web.setTextResource((TextView) v, Pref.browJava ? 
					R.string.option_on : R.string.option_off);
			break;
		case R.id.menuSettingHistButton:
			if (ItemViewHolder.editing) {
				Pref.browHist = !Pref.browHist;
				setting.putBoolean("BROW_HIST", Pref.browHist);
				// Turning history off also clears the stored tasks of type 1.
				if (!Pref.browHist) {
					TaskList.clearType(1);
				}
			}
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browHist);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browHist);
			}
			Web.setTextResource((TextView) v, Pref.browHist ? 
					R.string.option_on : R.string.option_off);
			break;
		case R.id.menuSettingDescButton:
			if (ItemViewHolder.editing) {
				Pref.browDesk = !Pref.browDesk;
				setting.putBoolean("BROW_DESK", Pref.browDesk);
			}
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browDesk);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browDesk);
			}
			Web.setTextResource((TextView) v, Pref.browDesk ? 
					R.string.option_on : R.string.option_off);
			break;
		case R.id.menuSettingTabsButton:
			if (ItemViewHolder.editing) {
				Pref.browTabs = !Pref.browTabs;
				setting.putBoolean("BROW_TABS", Pref.browTabs);
			}
			if (Pref.colorTheme == 0) {
				Web.resetTextStyle((TextView) v);
				Web.setTextEmphasis((TextView) v, Pref.browTabs);
			} else {
				Web.setTextHighlight((TextView) v, Pref.browTabs);
			}
			Web.setTextResource((TextView) v, Pref.browTabs ? 
					R.string.option_on : R.string.option_off);
			break;
		// Any other id is a tab delete button. It carries its BookEntry under the menuImageDelete
		// tag key.
		default:
			// Obtain corresponded Tab data
			final BookEntry curitem = (BookEntry) v.getTag(R.id.menuImageDelete);
			// Close the tab and reset the address if it was the active web view
			Web.closeTab(curitem);
			// This comparison runs after closeTab. If the closed tab was the one on screen, the
			// address is blanked and the layout refreshed.
			if (Web.webView == curitem.webView) {
				Web.currentUrl = "";
				Web.refreshLayout();
			}
			// The drawer is closed shortly only when exactly one tab remains.
			if (Web.tabs.size() == 1) {
				Web.closeDrawerSoon();
			}
			break;
		}
		// Rewrite preferences with new values
		if (ItemViewHolder.editing) {
			// commit writes synchronously, and it happens only when an editor was opened.
			setting.commit();
		}
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param position				expanded item position in top level
	 * @param isExpanded			flag indicating whether current item is opened in list
	 * @param convertView			source view for recycling
	 * @param parent				target container of current item
	 * @return						new or recycled view for child position
	 */
	@Override
	public final View getGroupView(final int position, final boolean isExpanded, 
			final View convertView, final ViewGroup parent) {
		View result = null;
		if (inflater == null) {
			inflater = Web.activity.getLayoutInflater();
		}
		try {
			MenuViewHolder holder = null;
			// Check if source view is specified
			if (convertView != null) {
				// Get it's associated holder
				holder = (MenuViewHolder) convertView.getTag();
			}
			// Recycle the source view specified
			if (holder != null) {
				// Group rows reuse any tagged view, because both groups share one layout.
				result = convertView;
			}
			// Check if view is found for recycling
			if (result == null) {
				// Inflate new layout
				result = inflater.inflate(R.layout.browser_menu_group, null);
				holder = new MenuViewHolder(owner);
				holder.icon = (ImageView) result.findViewById(R.id.menuGroupIcon);
				holder.label = (TextView) result.findViewById(R.id.menuGroupName);
				// The label colour and background are set only when a row is inflated, so a
				// recycled row keeps the theme it was created with.
				holder.label.setTextColor(Web.resources.getColor(Pref.colorTheme == 
						0 ? R.color.web_menu_group_text_light : R.color.web_menu_group_text_dark));
				result.setBackgroundResource(Pref.colorTheme == 0 ? 
						R.color.web_menu_group_light : R.color.web_menu_group_dark);
				result.setTag(holder);
			}
			Web.setTextIfChanged(holder.label, Web.navTitles.get(position));
			// The icon is chosen first by expanded state and then by theme, which gives four
			// resources.
			Web.setIconResource(holder.icon, isExpanded ? (Pref.colorTheme == 
					0 ? R.drawable.ic_group_expanded_light : R.drawable.ic_group_expanded_dark) : 
						(Pref.colorTheme == 0 ? R.drawable.ic_group_collapsed_light : R.drawable.ic_group_collapsed_dark));
		} catch (Throwable error) {
			result = ItemViewHolder.emptyView;
		}
		return result;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @return					amount of expandable groups
	 */
	@Override
	public final int getGroupCount() {
		// Group 0 lists the tabs and group 1 holds the single settings row.
		return 2;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @return						associated entry object
	 */
	@Override
	public final Object getGroup(int groupPosition) {
		// No group or child objects are exposed. The rows read Web.tabs and Pref directly.
		return null;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @return						unique group item id
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @param childPosition			selected child position for direct parent
	 * @return						associated entry object
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @param childPosition			selected child position for direct parent
	 * @return						unique child item id
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// For example, group 0 child 3 gives 3 and group 1 child 0 gives 10. Ids stay distinct
		// only while group 0 holds at most 10 tabs.
		return groupPosition * 10 + childPosition;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @return						number of children that expanded item has
	 */
	@Override
	public final int getChildrenCount(int groupPosition) {
		// Group 1 always has exactly one child.
		return groupPosition == 0 ? Web.tabs.size() : 1;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @return						flag which indicates ids are stable across changes
	 * to the underlying data
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * 
	 * Callback of BaseExpandableListAdapter
	 * 
	 * @param groupPosition			expanded item position in top level
	 * @param childPosition			top level group's child position
	 * @return						flag indicating whether the child is selectable
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only tab rows are selectable. The settings row handles clicks on its own buttons.
		return groupPosition == 0;
	}
}
