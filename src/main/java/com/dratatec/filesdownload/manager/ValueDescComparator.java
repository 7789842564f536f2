/*
 * Orders tasks by their order field, highest first, for sort order 5: order 7 sorts before 3, and
 * equal values compare as 0.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

import java.util.Comparator;

final class ValueDescComparator implements Comparator {
	ValueDescComparator(DownloadListAdapter downloadlistadapter) {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		DownloadItem downloaditem = (DownloadItem) obj;
		DownloadItem downloaditem1 = (DownloadItem) obj1;
		if (downloaditem.order < downloaditem1.order)
			return 1;
		return downloaditem.order <= downloaditem1.order ? 0 : -1;
	}
}
