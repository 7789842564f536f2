/*
 * Pairs a download segment with its gap in bytes so split candidates can be ranked.
 */
package com.dratatec.filesdownload.manager.storage;

public final class SplitCandidate {
    final DownloadQueue job;
    public DownloadTask segment;
    public long gap;

    public SplitCandidate(DownloadQueue job, DownloadTask segment, long gap) {
        this.job = job;
        this.segment = segment;
        this.gap = gap;
    }
}
