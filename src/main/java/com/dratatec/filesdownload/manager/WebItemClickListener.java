/*
 * Opens a list entry in Web. The clicked item string is matched by TaskList.findByUrlSuffix, and
 * the matched task's title is loaded as a URL. Any failure, such as no match, is ignored.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

import com.dratatec.filesdownload.manager.storage.TaskList;

final class WebItemClickListener implements AdapterView.OnItemClickListener {
	final Web web;

	WebItemClickListener(final Web web) {
		this.web = web;
	}

	@Override
	public final void onItemClick(final AdapterView<?> list, final View view, final int position,
			final long id) {
		try {
			Web.loadUrl(TaskList
					.findByUrlSuffix((String) list.getItemAtPosition(position)).title);
		} catch (final Throwable th) {

		}
	}
}
