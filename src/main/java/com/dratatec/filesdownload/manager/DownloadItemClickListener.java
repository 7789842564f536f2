/*
 * Handles a tap on a download row. While any items are selected, a tap only toggles that row's
 * selection. Otherwise the action depends on the row's status and remark. The tapped row is stored
 * in Main.currentItem, and every adapter is notified afterwards.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener
{
	final DownloadListFragment fragment;

	DownloadItemClickListener(DownloadListFragment paramDownloadListFragment)
	{
		this.fragment = paramDownloadListFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		if (Main.listAdapter != null)
		{
			Main.currentItem = (DownloadItem)Main.listAdapter.getItem(paramInt);
			if (Main.currentItem != null)
			{
				if (Main.selectedItems.size() == 0)
				{
					// Status 2 opens the file. For status 1 or 3, noResume == 1 shows dialog 4;
					// otherwise the status is set to 0. For status 0 or 4, the remark must match
					// cantCreateFolder, the device must be online and the system download
					// directory must differ from Pref.downDirs; then dialog 6 opens. In every
					// other status 0 or 4 case, the Back service starts with the row's TaskList2
					// index as "pos".
					if (Main.currentItem.status == 2)
						Main.currentItem.openFile();
					else if ((Main.currentItem.status != 0) && (Main.currentItem.status != 4))
					{
						if ((Main.currentItem.status == 1) || (Main.currentItem.status == 3))
						{
							if (Main.currentItem.noResume == 1)
								DialogHelper.showDialog(4);
							else
								Main.currentItem.status = 0;
						}
					}
					else if ((Main.currentItem.remark.compareTo(AppUtil.getString(R.string.cantCreateFolder)) == 0) && AppUtil.isOnline() && (AppUtil.systemDownloadDir.compareTo(Pref.downDirs) != 0))
						DialogHelper.showDialog(6);
					else
						AppUtil.context.startService(new Intent(AppUtil.context, Back.class).putExtra("pos", TaskList2.indexOf(Main.currentItem)));
				}
				else
					Main.toggleSelection(Main.currentItem);
				// Runs after every branch, so status changes and selection changes show on all
				// pages.
				Main.notifyAllAdapters();
			}
		}
	}
}
