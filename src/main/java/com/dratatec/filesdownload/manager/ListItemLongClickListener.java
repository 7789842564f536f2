/*
 * A long press on a download row toggles that row in Main's selection and refreshes every adapter.
 * It returns true even when there is no adapter, so the long press is always consumed.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;
import com.dratatec.filesdownload.manager.storage.DownloadItem;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DownloadListFragment fragment;

	ListItemLongClickListener(DownloadListFragment paramDownloadListFragment)
	{
		this.fragment = paramDownloadListFragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		if (Main.listAdapter != null)
		{
			Main.toggleSelection((DownloadItem)Main.listAdapter.getItem(paramInt));
			Main.notifyAllAdapters();
		}
		return true;
	}
}
