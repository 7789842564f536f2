/*
 * Records in Main.listIdle whether the download list is at rest. It does nothing on per-frame
 * scroll callbacks.
 */
package com.dratatec.filesdownload.manager;

import android.widget.AbsListView;

final class DownloadListScrollListener implements AbsListView.OnScrollListener
{
	final DownloadListFragment fragment;

	DownloadListScrollListener(DownloadListFragment paramDownloadListFragment)
	{
		this.fragment = paramDownloadListFragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
	{
		// true only while the list is idle
		Main.listIdle = paramInt == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
	{
	}
}
