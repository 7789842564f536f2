/*
 * Adapts a dialog click to an item-click listener, passing the dialog's which value as the
 * position with a null parent and view and an id of 0, so the wrapped listener must cope with
 * those nulls.
 */
package com.dratatec.filesdownload.manager;

import android.content.DialogInterface;
import android.widget.AdapterView;

final class DialogToItemClickListener implements DialogInterface.OnClickListener {

	private final AdapterView.OnItemClickListener listener;
	
	DialogToItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		super();
		listener = onItemClickListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listener.onItemClick(null, null, which, 0);
	}
}
