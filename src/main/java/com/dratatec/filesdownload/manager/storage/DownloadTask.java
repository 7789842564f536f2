package com.dratatec.filesdownload.manager.storage;

/**
 * One segment of a download: the bytes rangeStart to segmentEnd of the file (segmentEnd -1 while
 * the length is unknown), of which rangeStart up to rangeEnd - 1 are written, so rangeEnd is the
 * next byte to fetch. DownloadQueue.serialize writes state, kind, rangeStart, rangeEnd and
 * segmentEnd, and DownloadItem.parseLine reads them back in that order.
 */
public final class DownloadTask {
	/** 0 stopped, 1 running, 2 done, 3 held back by DownloadQueue.schedule, 4 failed. */
	public volatile int state = 0;
	/** 0 for a segment that the Connector made, 1 for one that SegmentSplitter split off. */
	public volatile int kind = 0;
	/**
	 * e.g. a segment of bytes 100000 to 199999 with 50000 written has rangeStart 100000, rangeEnd
	 * 150000 and segmentEnd 199999.
	 */
	public volatile long rangeStart = 0L;
	public volatile long rangeEnd = 0L;
	/**
	 * Moved down while the segment runs, when a segment is split off or appended after it.
	 */
	public volatile long segmentEnd = -1L;
	/** The segment that this one was split from or appended after. */
	public volatile DownloadTask prev = null;
	/** When the thread that downloads this segment started, in milliseconds. */
	public volatile long startedAt = 0L;
	/** Bytes read at a time; DownloadQueue.schedule shares it out among the running segments. */
	public volatile int limit = 8192;
	/** The least milliseconds that reading limit bytes may take; 0 means no speed limit. */
	public volatile int speedLimit = 0;
}
