package com.dratatec.filesdownload.manager.storage;

import java.io.EOFException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Downloads one segment with a Range request into the item's file at the same offset. The end is
 * read again before and after every read, since SegmentSplitter and DownloadQueue.appendTask move
 * it down while this runs. The thread stops when the segment leaves state 1, when the item leaves
 * status 1 or when another Connector has taken the item over, and reports a finished or failed
 * segment through DownloadQueue.onTaskStateChanged.
 */
final class DownloadThread extends Thread {
	private final DownloadItem item;
	private final Connector connector;
	private final DownloadTask task;
	/** The answer to this segment's request: opened by the Connector for the first segment. */
	volatile HttpURLConnection connection = null;

	DownloadThread(DownloadItem item, Connector connector, DownloadTask task) {
		this.item = item;
		this.connector = connector;
		this.task = task;
	}

	private boolean running() {
		return task.state == 1 && connector.active();
	}

	@Override
	public final void run() {
		// Registered first, so stopThreads also waits for this thread.
		connector.threadStarted(this);
		boolean finished = false;
		String error = null;
		RandomAccessFile file = null;
		try {
			task.startedAt = System.currentTimeMillis();
			// A segment stopped just after its last byte asks for nothing more.
			if (task.segmentEnd != -1 && task.rangeEnd > task.segmentEnd) {
				finished = true;
			} else if (connection == null && running()) {
				// Asks from the next missing byte, e.g. "bytes=150000-199999".
				connection = connector.open(task.rangeEnd, task.segmentEnd);
				int code = connection.getResponseCode();
				// Only a part, or the whole file when the segment starts at 0, lands at the right
				// place.
				if (code != 206 && (code != 200 || task.rangeEnd != 0)) {
					error = code + " " + connection.getResponseMessage();
				}
			}
			if (!finished && error == null && running()) {
				InputStream input = connection.getInputStream();
				// "rw" keeps the bytes that other segments wrote into the same file.
				file = new RandomAccessFile(item.path, "rw");
				file.seek(task.rangeEnd);
				// Empty at first, so the loop sizes it to limit; it is made again whenever
				// schedule changes limit.
				byte[] buffer = new byte[0];
				while (running()) {
					long end = task.segmentEnd;
					if (end != -1 && task.rangeEnd > end) {
						finished = true;
						break;
					}
					int size = task.limit;
					if (buffer.length != size) {
						buffer = new byte[size];
					}
					if (end != -1 && end - task.rangeEnd + 1 < size) {
						// The last read asks only for what is left, e.g. 100 bytes left with limit
						// 8192 reads at most 100.
						size = (int) (end - task.rangeEnd + 1);
					}
					long began = System.currentTimeMillis();
					int count = input.read(buffer, 0, size);
					if (count == -1) {
						// The stream may end early only when the length is unknown.
						if (task.segmentEnd != -1) {
							throw new EOFException(task.rangeEnd + "/" + (task.segmentEnd + 1));
						}
						finished = true;
						break;
					}
					// The end is read again, since a split during the read may have moved it down;
					// only bytes up to it are written.
					end = task.segmentEnd;
					if (end != -1 && task.rangeEnd + count > end + 1) {
						count = (int) (end + 1 - task.rangeEnd);
					}
					if (count > 0) {
						file.write(buffer, 0, count);
						task.rangeEnd += count;
					}
					// speedLimit is the time for limit bytes; a shorter read waits for its share.
					long wait = (long) task.speedLimit * count / buffer.length - (System.currentTimeMillis() - began);
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
			}
		} catch (Throwable e) {
			error = Connector.describe(e);
		}
		try {
			if (file != null) {
				file.close();
			}
		} catch (Throwable e) {
			// An error on close counts only when nothing else went wrong and the segment did not
			// finish.
			if (error == null && !finished) {
				error = Connector.describe(e);
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
		if (finished) {
			// Bytes past an end that was moved down during the last read belong to the next
			// segment.
			if (task.segmentEnd != -1 && task.rangeEnd > task.segmentEnd + 1) {
				task.rangeEnd = task.segmentEnd + 1;
			}
			task.state = 2;
			item.segments.onTaskStateChanged(connector, task);
		} else if (error != null && running()) {
			item.remark = error;
			task.state = 4;
			item.segments.onTaskStateChanged(connector, task);
		} else if (task.state == 1) {
			// Stopped with the item, the segment goes back to state 0, from which startPending
			// resumes it; taken over by a new Connector, it is held, so that its schedule starts it.
			task.state = item.status == 1 ? 3 : 0;
		}
		// Last, so stopThreads returns only once the segment's state is final.
		connector.threadEnded(this);
	}
}
