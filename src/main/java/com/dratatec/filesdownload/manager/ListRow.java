package com.dratatec.filesdownload.manager;

/**
 * A drawer row holding a label from a string resource, plus a rank and a weight.
 */
final class ListRow {
	
	public String label;
	public int rank;
	public int weight;
	
	final Main main;
	
	public ListRow(Main main, int rank, int labelResId, int weight) {
		this.main = main;
		label = AppUtil.getString(labelResId);
		this.rank = rank;
		this.weight = weight;
	}
}
