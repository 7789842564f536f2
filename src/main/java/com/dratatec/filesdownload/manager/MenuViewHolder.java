package com.dratatec.filesdownload.manager;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one drawer row of ExpandableMenuAdapter: a group row, a tab row (kind 0)
 * or the settings row (kind 1).
 */
final class MenuViewHolder {

	int kind;
	TextView label;
	ImageView icon;
	ImageView deleteButton;
	TextView findItem;
	TextView imagItem;
	TextView javaItem;
	TextView histItem;
	TextView deskItem;
	TextView tabsItem;

	/**
	 * The Web argument is not stored. Every field keeps its Java default of null or 0 until the
	 * adapter fills it.
	 */
	MenuViewHolder(Web Web) {
		super();
	}
}
