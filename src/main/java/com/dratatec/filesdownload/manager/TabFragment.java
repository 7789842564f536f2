package com.dratatec.filesdownload.manager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Intended for defining fragment objects for view pager holder
 * 
 *
 */
public final class TabFragment extends Fragment {

	/**
	 * Definition of position saving attribute for fragment
	 */
	private int position;
	/**
	 * List view widget for current fragment
	 */
	private ListView listView;
	/**
	 * Adapter for current fragment
	 */
	ItemListAdapter adapter;

	/**
	 * Default constructor for current fragment
	 */
	public TabFragment() {
		super();
	}

	/**
	 * 
	 * Static definition of fragment
	 * 
	 * @param newPos				view pager's position
	 * @return						new instance of current class
	 */
	public static TabFragment newInstance(final int newPos) {
		// Create new fragment
		TabFragment curfragment = new TabFragment();
		// Declare the bundle for argumenting
		Bundle curbundle = new Bundle();
		// Assign position value to argument
		curbundle.putInt("  |  ", newPos);
		// Set argument
		curfragment.setArguments(curbundle);
		// Return ready fragment
		return curfragment;
	}

	/**
	 * 
	 * Callback method invoking when pager adapter creates this fragment
	 * 
	 * @param savedBundle			saved fragment state
	 */
	@Override
	public final void onCreate(final Bundle savedBundle) {
		super.onCreate(savedBundle);
		// This must use the same key as newInstance. A missing argument gives -1, and storing the
		// fragment into sections in onCreateView would then fail.
		position = getArguments().getInt("  |  ", -1);
	}

	/**
	 * 
	 * Method invoking on fragment creation to get an object for current view
	 * 
	 * @param inflater				inflater used to build the fragment view
	 * @param container				parent container of the fragment view
	 * @param savedBundle			saved fragment state
	 * @return						created view for this fragment
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedBundle) {
		final View root = inflater.inflate(R.layout.browser_entry_page, null);
		listView = (ListView) root.findViewById(R.id.mainFrameList);
		adapter = new ItemListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WebEntryClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnScrollListener(new ScrollIdleListener(this));
		// Each view creation registers this fragment for PagerListener and the adapters, replacing
		// any earlier fragment at this position.
		Web.sections[position] = this;
		return root;
	}

	/**
	 * 
	 * Callback invoking when current fragment resumes
	 * 
	 */
	@Override
	public final void onResume() {
		// The colours are applied on every resume, so a theme change shows once the fragment comes
		// back.
		super.onResume();
		// Set default background color for list
		listView.setBackgroundColor(Pref.mainColor);
		// Initialize list divider
		listView.setDivider(new ColorDrawable(Web.resources.getColor(
				Pref.colorTheme == 0 ? 
						R.color.web_menu_child_light : R.color.web_menu_group_dark)));
		// This must follow setDivider, which replaces the height with the intrinsic height of the
		// drawable.
		listView.setDividerHeight(1);
	}
}
