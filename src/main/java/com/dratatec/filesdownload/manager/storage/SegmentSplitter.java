/*
 * Adds a download segment when a job has fewer active segments than its host allows. It picks the
 * active segment with the largest gap among those too slow to finish within 12 seconds, hands the
 * back half of that gap to a new segment, then downloads it on this same thread.
 */
package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;

final class SegmentSplitter extends Thread {
    final DownloadQueue job;
    private final Connector connector;

    SegmentSplitter(DownloadQueue job, Connector connector) {
        super();
        this.job = job;
        this.connector = connector;
    }

    @Override
    public final void run() {
        AppUtil.sleep(100L);
        ArrayList<DownloadTask> activeSegments = new ArrayList<DownloadTask>();
        synchronized (job.tasks) {
            for (DownloadTask segment : job.tasks) {
                if (segment.state == 1) {
                    activeSegments.add(segment);
                }
            }
        }
        if (activeSegments.size() >= HostRegistry.getSegments(job.item)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Segments with no more than this many bytes left are never split.
        long minGap = Pref.currentMinSize() * 2048;
        // Segments that would need more than 12 seconds at their current speed, largest remainder first
        ArrayList<SplitCandidate> candidates = new ArrayList<SplitCandidate>();
        for (DownloadTask segment : activeSegments) {
            long gap = segment.segmentEnd - segment.rangeEnd;
            if (gap <= minGap) {
                continue;
            }
            long speed = 0L;
            if (now != segment.startedAt) {
                // Bytes per second so far: 200000 bytes over 4000 ms gives 50000, 12 seconds
                // covers 600000, so a gap of 800000 qualifies. With no elapsed time speed stays 0
                // and any gap above minGap qualifies.
                speed = 1000L * (segment.rangeEnd - segment.rangeStart) / (now - segment.startedAt);
            }
            if (speed * 12L >= gap) {
                continue;
            }
            // Insertion keeps candidates in descending gap order; an equal gap goes after those
            // already listed.
            int idx = 0;
            boolean insert;
            while (true) {
                if (idx >= candidates.size()) {
                    insert = true;
                    break;
                }
                if (gap > candidates.get(idx).gap) {
                    candidates.add(idx, new SplitCandidate(job, segment, gap));
                    insert = false;
                    break;
                }
                ++idx;
            }
            if (insert) {
                candidates.add(new SplitCandidate(job, segment, gap));
            }
        }
        if (candidates.size() == 0) {
            return;
        }
        SplitCandidate best = candidates.get(0);
        DownloadTask newSegment = new DownloadTask();
        newSegment.kind = 1;
        newSegment.state = 1;
        // Example: rangeEnd 1000 and segmentEnd 9000 give a gap of 8000, so the new segment covers
        // 5000 to 9000 and the old one now ends at 4999.
        newSegment.rangeStart = best.segment.rangeEnd + best.gap / 2L;
        newSegment.rangeEnd = newSegment.rangeStart;
        newSegment.segmentEnd = best.segment.segmentEnd;
        newSegment.prev = best.segment;
        best.segment.segmentEnd = newSegment.rangeStart - 1L;
        job.item.segments.addTask(newSegment);
        // The speed limit is shared out again before the new segment reads its first byte.
        job.schedule(connector);
        (new DownloadThread(job.item, connector, newSegment)).run();
    }
}
