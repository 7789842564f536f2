/*
 * Feeds the Web screen's two-tab pager: tab 0 lists downloading tasks and tab 1 recent downloads,
 * each as a new TabFragment. The upper-cased titles are built once in the constructor.
 */
package com.dratatec.filesdownload.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.dratatec.filesdownload.manager.storage.TaskList;

final class TabsAdapter extends FragmentPagerAdapter {

	final Web web;
	int lastCount;

	public TabsAdapter(Web web, FragmentManager fm) {
		super(fm);
		this.web = web;
		Web.downloadingTitle = AppUtil.getString(R.string.downloading).toUpperCase();
		Web.recentTitle = AppUtil.getString(R.string.recent_downloads).toUpperCase();
	}

	@Override
	public final Fragment getItem(int position) {
		return TabFragment.newInstance(position);
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// A count of 3 adds " (3)" to the title, and 0 adds nothing; lastCount keeps the last
		// count computed for any tab.
		final int count = (lastCount = TaskList.tasksByType(position).size());
		return (position == 0 ? Web.downloadingTitle : Web.recentTitle)
				+ ((count != 0) ? " (" + count + ")" : "");
	}
}
