package com.dratatec.filesdownload.manager;

/**
 * A drawer row holding a label from a string resource, plus an icon resource and the view type it shows.
 */
final class ListRow {
	
	public String label;
	public int iconResId;
	public int viewType;
	
	final Main main;
	
	public ListRow(Main main, int iconResId, int labelResId, int viewType) {
		this.main = main;
		label = AppUtil.getString(labelResId);
		this.iconResId = iconResId;
		this.viewType = viewType;
	}
}
