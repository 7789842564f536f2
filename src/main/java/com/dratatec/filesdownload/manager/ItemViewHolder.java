package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder of list item views
 * 
 *
 */
final class ItemViewHolder {
	
	/**
	 * Fallback view returned when building an item fails
	 */
	public static View emptyView = null;
	/**
	 * Whether setting clicks change and save preferences
	 */
	public static boolean editing = true;

	/**
	 * Label for web page content
	 */
	public TextView titleView;
	/**
	 * Current page address URL
	 */
	public TextView urlView;
	/**
	 * Logo of tab equal to current page logo
	 */
	public ImageView iconView;
	/**
	 * Color of panel items
	 */
	public static int colorNormal = 0;
	/**
	 * Color of highlighted text
	 */
	public static int colorHighlight = 0;
	/**
	 * Display density scale
	 */
	public static float scale;
	/**
	 * Root object of tab elements
	 */
	public RelativeLayout container;
}
