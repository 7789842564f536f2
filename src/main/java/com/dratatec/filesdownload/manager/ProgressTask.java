/*
 * Drives periodic refreshes of the Web screen. While Web.isActive, the background loop publishes
 * progress about every 200 ms. Each update on the UI thread either ticks the list adapter or, if
 * no adapter is set, takes the adapter of the current section.
 */
package com.dratatec.filesdownload.manager;

import android.os.AsyncTask;

final class ProgressTask extends AsyncTask<Object, Void, Void> {

	final Web web;

	ProgressTask(Web web) {
		this.web = web;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		AppUtil.sleep(50L);
		while (Web.isActive) {
			publishProgress();
			if (isCancelled()) {
				break;
			}
			try {
				Thread.sleep(200L);
			} catch (InterruptedException ignored) {
				// An interrupt, such as one from cancel(true), ends the loop.
				break;
			}
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

		if (Web.listAdapter != null) {
			if (Web.webView == null) {
				Web.listAdapter.tickRefresh();
			}
		} else if (Web.sections[Web.displayMode] != null) {
			Web.clearSelection();
			Web.listAdapter = Web.sections[Web.displayMode].adapter;
		}
	}
}
