/*
 * Supplies the main pager with one or two DownloadListFragment pages, depending on Pref.listFlag.
 * getCount also keeps the tab strip, filters and menu in step with that flag. Page titles show the
 * number of items per page.
 */
package com.dratatec.filesdownload.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import com.dratatec.filesdownload.manager.storage.TaskList2;

final class MainPagerAdapter extends FragmentPagerAdapter
{
	int titleCount;
	final Main activity;

	public MainPagerAdapter(Main paramMain, FragmentManager paramFragmentManager)
	{
		super(paramFragmentManager);
		this.activity = paramMain;
		// The two titles are stored uppercase in Main's static fields so getPageTitle can reuse
		// them without a lookup.
		Main.titleText = AppUtil.getString(R.string.title).toUpperCase();
		Main.subtitleText = AppUtil.getString(R.string.downloads).toUpperCase();
	}

	@Override
	final public Fragment getItem(int paramInt)
	{
		return DownloadListFragment.newInstance(paramInt);
	}

	@Override
	final public int getCount()
	{
		boolean isHide;
		// the list mode changed: reset the view state and show or hide the tabs
		if (Main.hideTabs != Pref.listFlag)
		{
			isHide = Pref.listFlag;
			// hideTabs is updated first, so any later getCount call skips this block until
			// listFlag changes again.
			Main.hideTabs = isHide;
			Main.filterTwo = 0;
			Main.filterOne = 0;
			Main.fullMode = 0;
			Main.updateSubtitle();
			notifyDataSetChanged();
			this.activity.tabStrip.setVisibility(Pref.listFlag ? View.GONE : View.VISIBLE);
			// Any Throwable from invalidating the menu is ignored, so the count is still returned.
			try
			{
				this.activity.invalidateOptionsMenu();
			}
			catch (Throwable localThrowable)
			{
			}
		}
		return Pref.listFlag ? 1 : 2;
	}

	@Override
	final public CharSequence getPageTitle(int paramInt)
	{
		// Example: page 0 with three matching items reads "TITLE (3)". A page with none shows only
		// its title, with no count.
		this.titleCount = TaskList2.filter(paramInt, Main.viewType).size();
		return new StringBuilder(String.valueOf(paramInt == 0 ? Main.titleText : Main.subtitleText)).append(this.titleCount != 0 ? " (" + this.titleCount + ")" : "").toString();
	}
}
