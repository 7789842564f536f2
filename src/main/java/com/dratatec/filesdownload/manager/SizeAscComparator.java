/*
 * The list adapter uses it for sort order 3: a 10-byte task sorts before a 2000-byte one, and
 * tasks with totalSize 0 come first.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

import java.util.Comparator;

/**
 * Sorts by totalSize, smallest first; equal values compare as 0.
 */
final class SizeAscComparator implements Comparator {
	SizeAscComparator(DownloadListAdapter downloadlistadapter) {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		DownloadItem downloaditem = (DownloadItem) obj;
		DownloadItem downloaditem1 = (DownloadItem) obj1;
		if (downloaditem.totalSize < downloaditem1.totalSize)
			return -1;
		return downloaditem.totalSize <= downloaditem1.totalSize ? 0 : 1;
	}
}
