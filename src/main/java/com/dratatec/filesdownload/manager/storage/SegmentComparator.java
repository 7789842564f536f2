/*
 * Orders download segments by ascending rangeStart, so a sorted list follows the file from front
 * to back; equal starts compare as 0.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.Comparator;

final class SegmentComparator implements Comparator {
    final DownloadQueue job;

    SegmentComparator(DownloadQueue job) {
        this.job = job;
    }

    public final int compare(Object obj1, Object obj2) {
        DownloadTask segment1 = (DownloadTask) obj1;
        DownloadTask segment2 = (DownloadTask) obj2;
        if (segment1.rangeStart > segment2.rangeStart)
            return 1;
        return segment1.rangeStart >= segment2.rangeStart ? 0 : -1;
    }

}
