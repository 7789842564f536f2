/*
 * A single page of the main pager. It shows a list of downloads backed by its own
 * DownloadListAdapter and wires the click, long-click and scroll listeners to it. Pages must be
 * made through newInstance, which stores the page index that onCreate reads back. onCreateView
 * then uses that index to file the page in Main.fragments.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class DownloadListFragment extends Fragment {
	private int pageIndex;
	public DownloadListAdapter adapter;
	ListView listView;

	public static DownloadListFragment newInstance(int pageIndex) {
		DownloadListFragment fragment = new DownloadListFragment();
		Bundle args = new Bundle();
		// This key must match the one read in onCreate. If they differ, pageIndex falls back to
		// -1, and Main.fragments[-1] would throw in onCreateView.
		args.putInt("  |  ", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		this.pageIndex = getArguments().getInt("  |  ", -1);
	}

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(R.layout.layout_list, null);
		this.listView = (ListView)localView.findViewById(R.id.mainListView);
		adapter = new DownloadListAdapter((byte) 0);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new DownloadItemClickListener(this));
		this.listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		this.listView.setOnScrollListener(new DownloadListScrollListener(this));
		// register this page so the activity can reach its adapter
		Main.fragments[this.pageIndex] = this;
		return localView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// The colors are set again on each resume, so a theme or color change made elsewhere shows
		// when the page returns. colorTheme 0 takes the black divider, and any other value takes
		// the white one.
		this.listView.setBackgroundColor(Pref.mainColor);
		this.listView.setDivider(new ColorDrawable(Main.resources.getColor(Pref.colorTheme == 0 ? R.color.main_list_divider_black : R.color.main_list_divider_white)));
		this.listView.setDividerHeight(1);
	}
}
