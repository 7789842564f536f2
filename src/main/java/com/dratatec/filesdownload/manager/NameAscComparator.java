/*
 * Orders tasks by name, ignoring case, so "apple" comes before "Banana"; the list adapter uses it
 * for sort order 0.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

import java.util.Comparator;

final class NameAscComparator implements Comparator {
	NameAscComparator(DownloadListAdapter downloadlistadapter) {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		DownloadItem downloaditem = (DownloadItem) obj;
		DownloadItem downloaditem1 = (DownloadItem) obj1;
		return downloaditem.name.compareToIgnoreCase(downloaditem1.name);
	}
}
