package com.dratatec.filesdownload.manager.storage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Base64;

import com.dratatec.filesdownload.manager.AEditor;
import com.dratatec.filesdownload.manager.AppUtil;
import com.dratatec.filesdownload.manager.Deep;
import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * One per download, held in DownloadItem.worker. For an item in status 5 it asks the server about
 * the link for the editor; otherwise it downloads the item through its DownloadQueue and keeps the
 * item's bytes, rates and time left once a second until the item leaves status 1.
 */
public final class Connector extends Thread {
	private final DownloadItem item;
	private final DownloadQueue segments;
	/** The Connector that worked on this item before; this one starts once that one has ended. */
	private Connector previous;
	private volatile HttpURLConnection probe = null;
	private volatile boolean canceled = false;
	private final ArrayList<DownloadThread> threads = new ArrayList<DownloadThread>();

	public Connector(DownloadItem item) {
		this.item = item;
		this.segments = item.segments;
		// Takes the item over: the old worker is kept so run can wait for it, and its threads see
		// active() turn false once item.worker changes.
		previous = item.worker;
		item.worker = this;
	}

	/** Stops a probe: its answer is dropped and the editor is not refreshed. */
	public final void cancel() {
		// Set before disconnecting, so the probe, failing on the closed connection, no longer
		// refreshes the editor.
		canceled = true;
		HttpURLConnection connection = probe;
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public final void run() {
		if (previous != null) {
			try {
				// Waits until the old Connector has stopped its threads, so the two never work on
				// the same segments or file at once.
				previous.join();
			} catch (InterruptedException ignored) {
			}
			previous = null;
		}
		if (item.status == 5) {
			probe();
		} else {
			download();
		}
	}

	/**
	 * A GET of the item's link with its user agent, cookies, referring page and saved login; a
	 * Range from -1 asks for the whole file, a Range to -1 for everything from the start on.
	 */
	final HttpURLConnection open(long from, long to) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
		// The timeout setting is in seconds, e.g. 30 gives 30000 ms for both the connect and each
		// read.
		connection.setConnectTimeout(Pref.currentTimeout() * 1000);
		connection.setReadTimeout(Pref.currentTimeout() * 1000);
		connection.setRequestProperty("User-Agent", HostRegistry.getServer(item));
		// No compression, so lengths, Range offsets and the bytes read all count bytes of the file
		// itself.
		connection.setRequestProperty("Accept-Encoding", "identity");
		if (item.cookies.length() != 0) {
			connection.setRequestProperty("Cookie", item.cookies);
		}
		if (item.pageUrl.length() != 0) {
			connection.setRequestProperty("Referer", item.pageUrl);
		}
		// The saved login is looked up by the host of the link.
		HostEntry login = HostRegistry.findByPrefix(connection.getURL().getHost());
		if (login != null && login.user.length() != 0) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
					(login.user + ":" + login.password).getBytes("UTF-8"), Base64.NO_WRAP));
		}
		if (from != -1) {
			// e.g. from 1000 to 1999 sends "bytes=1000-1999", and from 1000 to -1 sends
			// "bytes=1000-".
			connection.setRequestProperty("Range", "bytes=" + from + "-" + (to == -1 ? "" : String.valueOf(to)));
		}
		return connection;
	}

	/** The remark for a failure: the exception's class and message. */
	static String describe(Throwable e) {
		// Just the class name when the exception carries no message.
		return e.getMessage() == null ? e.getClass().getSimpleName()
				: e.getClass().getSimpleName() + ": " + e.getMessage();
	}

	/** The length, the server's file name and whether the answer is a page, for the editor. */
	private void probe() {
		try {
			probe = open(-1, -1);
			int code = probe.getResponseCode();
			if (code != 200 && code != 206) {
				fail(code + " " + probe.getResponseMessage());
			} else {
				// An unknown length (-1) is kept as 0.
				item.totalSize = Math.max(totalLength(probe, code), 0L);
				String type = probe.getContentType();
				// Matches with parameters too, e.g. "text/html; charset=utf-8".
				item.isPage = type != null && type.toLowerCase().startsWith("text/html");
				String name = dispositionName(probe.getHeaderField("Content-Disposition"));
				item.serverName = name != null && name.length() != 0 ? AppUtil.cleanFileName(name)
						: AppUtil.fileNameFromUrl(probe.getURL().toString());
				// Status 0 marks a probed item ready for the editor; a failed probe leaves status
				// 4 and the remark.
				item.status = 0;
			}
		} catch (Throwable e) {
			fail(describe(e));
		}
		// Disconnected whether the probe succeeded or failed.
		if (probe != null) {
			probe.disconnect();
		}
		// Only an editor still showing this item is refreshed.
		if (!canceled && AEditor.runningItem == item) {
			AEditor.refreshOnUi();
		}
	}

	/** The file name from filename* (RFC 5987) or filename, or null. */
	private static String dispositionName(String header) {
		if (header == null) {
			return null;
		}
		String name = null;
		for (String part : header.split(";")) {
			int equals = part.indexOf('=');
			if (equals == -1) {
				continue;
			}
			String key = part.substring(0, equals).trim().toLowerCase();
			String value = part.substring(equals + 1).trim();
			if (key.equals("filename*")) {
				// e.g. "UTF-8''report%202024.pdf": the charset comes before '' and the encoded
				// name after, giving "report 2024.pdf".
				int quotes = value.indexOf("''");
				try {
					// filename* returns at once, so it wins over filename in either order; a value
					// that fails to decode falls through to the other parts.
					return URLDecoder.decode(value.substring(quotes + 2), quotes > 0 ? value.substring(0, quotes) : "UTF-8");
				} catch (Throwable ignored) {
				}
			} else if (key.equals("filename")) {
				// Quotes are dropped, e.g. "\"a b.pdf\"" gives a b.pdf.
				name = value.replace("\"", "");
			}
		}
		return name;
	}

	/** The file's whole length from Content-Range for a part, or from Content-Length; -1 if unknown. */
	private static long totalLength(HttpURLConnection connection, int code) {
		String range = connection.getHeaderField("Content-Range");
		if (code == 206 && range != null) {
			try {
				// e.g. "bytes 0-299999/300000" gives 300000; a "*" after the slash gives -1.
				return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
				return -1L;
			}
		}
		// -1 when the server sends no length.
		return connection.getContentLengthLong();
	}

	private void fail(String remark) {
		item.remark = remark;
		item.status = 4;
	}

	boolean active() {
		// False once the item is stopped or has ended, or another Connector has taken it over; the
		// DownloadThreads check it too.
		return item.status == 1 && item.worker == this;
	}

	private void download() {
		item.remark = "";
		long begun = System.currentTimeMillis();
		long base = 0L;
		try {
			if (item.path.length() == 0) {
				item.path = new File(HostRegistry.getFolder(item), item.name).getPath();
			}
			File folder = new File(item.path).getParentFile();
			// mkdirs also returns false for a folder that already exists, so the folder itself is
			// checked next.
			folder.mkdirs();
			if (!folder.isDirectory()) {
				fail(AppUtil.getString(R.string.cantCreateFolder));
			} else if (segments.taskCount() == 0 || item.noResume == 1 || !new File(item.path).exists()) {
				// New, or from a server that ignores Range, or its file is gone: from the start.
				begin(folder);
			} else {
				base = segments.downloadedBytes();
				// A total of 0 means the length is unknown, so completion can't be judged from the
				// bytes.
				if (item.totalSize != 0 && base >= item.totalSize) {
					item.status = 2;
				} else if (item.totalSize - base > AppUtil.availableSpace(folder.getPath())) {
					fail(AppUtil.getString(R.string.text_free));
				} else {
					segments.startPending(this);
					segments.schedule(this);
				}
			}
			long last = begun;
			long lastBytes = base;
			while (active()) {
				AppUtil.sleep(1000L);
				// Checked again after the sleep, so a stop during it schedules nothing.
				if (!active()) {
					break;
				}
				segments.schedule(this);
				// The dynamic algorithm splits a running segment while fewer run than allowed.
				if (Pref.currentAlgorithm() == 1 && item.noResume == 0 && item.totalSize != 0
						&& threadCount() < HostRegistry.getSegments(item)) {
					segments.startQueue(this);
				}
				long now = System.currentTimeMillis();
				long done = segments.downloadedBytes();
				item.downloadedBytes = done;
				// Rates in bytes per second, now and since the start; the time left in milliseconds.
				item.speed = (done - lastBytes) * 1000L / Math.max(now - last, 1L);
				item.averageSpeed = (done - base) * 1000L / Math.max(now - begun, 1L);
				// e.g. 1000000 bytes left at 250000 B/s on average gives 4000 ms; 0 while the
				// length or the rate is unknown.
				item.timeLeft = item.totalSize == 0 || item.averageSpeed == 0 ? 0L
						: (item.totalSize - done) * 1000L / item.averageSpeed;
				last = now;
				lastBytes = done;
			}
		} catch (Throwable e) {
			// An error after a stop or takeover is not reported as a failure.
			if (active()) {
				fail(describe(e));
			}
		}
		// Waits for this Connector's threads first, so the byte count read below is final.
		stopThreads();
		if (item.worker != this) {
			// Restarted meanwhile: the new Connector goes on with the item.
			return;
		}
		long done = segments.downloadedBytes();
		item.downloadedBytes = done;
		if (item.status == 2) {
			if (item.totalSize == 0) {
				// With no length known, the bytes received become the size.
				item.totalSize = done;
			}
			// For a finished item timeLeft holds the time this run took, in ms, and both rates
			// hold its overall rate, e.g. 200000 bytes in 2000 ms gives 100000 B/s.
			long taken = Math.max(System.currentTimeMillis() - begun, 1L);
			item.speed = (done - base) * 1000L / taken;
			item.averageSpeed = item.speed;
			item.timeLeft = taken;
			AppUtil.updateMediaStore(item, true);
		}
		if (item.status == 2 || item.status == 4) {
			notifyEnd();
		}
		ArrayList list = new ArrayList();
		list.add(item);
		LinkStore.updateIfAny(list);
		TaskList2.startNextWaiting();
	}

	/**
	 * Asks for the whole file from byte 0: the answer feeds the first segment. With a length and
	 * Range support the static algorithm appends segments up to the item's segment count (each at
	 * least the minimum size), which schedule then starts; a server that ignores Range gets one
	 * stream, and noResume 1 marks the item as one that can't be resumed.
	 */
	private void begin(File folder) throws Exception {
		// The download starts over from byte 0, so earlier segments and the old file are dropped.
		segments.clearTasks();
		new File(item.path).delete();
		item.totalSize = 0L;
		item.downloadedBytes = 0L;
		// Sends "bytes=0-", so a 206 answer shows that the server supports Range.
		HttpURLConnection connection = open(0L, -1L);
		int code = connection.getResponseCode();
		if (code != 200 && code != 206) {
			fail(code + " " + connection.getResponseMessage());
			connection.disconnect();
			return;
		}
		long length = totalLength(connection, code);
		// Only with Range support can segments be fetched separately and the item resumed.
		boolean ranges = code == 206 || "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
		item.totalSize = Math.max(length, 0L);
		item.noResume = ranges ? 0 : 1;
		// An unknown length (-1) passes this check.
		if (length > AppUtil.availableSpace(folder.getPath())) {
			fail(AppUtil.getString(R.string.text_free));
			connection.disconnect();
			return;
		}
		DownloadTask first = new DownloadTask();
		first.state = 1;
		// e.g. a 300000-byte file gives a first segment ending at 299999; -1 while the length is
		// unknown.
		first.segmentEnd = length > 0 ? length - 1 : -1L;
		segments.addTask(first);
		DownloadThread thread = new DownloadThread(item, this, first);
		// The thread reads this answer, already open, instead of asking again.
		thread.connection = connection;
		if (ranges && length > 0 && Pref.currentAlgorithm() != 1) {
			long parts = HostRegistry.getSegments(item);
			long minimum = Pref.currentMinSize() * 1024L;
			if (minimum > 0 && length / parts < minimum) {
				// e.g. 1000000 bytes in 8 parts with a 512 KB minimum: 125000 is under 524288, so
				// 1000000 / 524288 gives 1 part.
				parts = Math.max(length / minimum, 1L);
			}
			for (long i = 1; i < parts; i++) {
				DownloadTask task = new DownloadTask();
				task.state = 3;
				// e.g. 300000 bytes in 3 parts starts segments at 100000 and 200000; each reaches
				// to the end of the file until appendTask moves the end before it down.
				task.rangeStart = length * i / parts;
				// Nothing of the new segment is written yet.
				task.rangeEnd = task.rangeStart;
				task.segmentEnd = length - 1;
				segments.appendTask(task);
			}
		}
		segments.schedule(this);
		// Started once schedule has shared out the speed limit, so no byte comes unlimited.
		thread.start();
	}

	final void threadStarted(DownloadThread thread) {
		synchronized (threads) {
			threads.add(thread);
		}
	}

	final void threadEnded(DownloadThread thread) {
		synchronized (threads) {
			threads.remove(thread);
			// Wakes stopThreads, which waits for the list to empty.
			threads.notifyAll();
		}
	}

	private int threadCount() {
		synchronized (threads) {
			return threads.size();
		}
	}

	/** Puts the running segments back to state 0 and waits until their threads have ended. */
	private void stopThreads() {
		segments.cancelActive();
		synchronized (threads) {
			for (DownloadThread thread : threads) {
				HttpURLConnection connection = thread.connection;
				if (connection != null) {
					// Disconnecting ends a thread blocked in a read.
					connection.disconnect();
				}
			}
			while (!threads.isEmpty()) {
				try {
					// Waits in steps of 1 s; an interrupt gives up waiting.
					threads.wait(1000L);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/** The notice, notification, sound and vibration for a download that ended done or failed. */
	private void notifyEnd() {
		boolean done = item.status == 2;
		// A failure shows its remark, or the generic error text when there is none.
		String text = done ? AppUtil.getString(R.string.completed)
				: item.remark.length() != 0 ? item.remark : AppUtil.getString(R.string.error);
		if (Pref.noteFlag) {
			try {
				AppUtil.ensureChannel();
				item.notificationBuilder = new Notification.Builder(AppUtil.context)
						.setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
						.setContentTitle(item.name).setContentText(text).setAutoCancel(true);
				if (done) {
					// A tap on the notice opens the file: Deep's ACTN_OPEN finds the item by its name.
					item.notificationBuilder.setContentIntent(PendingIntent.getBroadcast(AppUtil.context, item.notificationId,
							new Intent(AppUtil.context, Deep.class).setAction("ACTN_OPEN").putExtra("down_name", item.name),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				}
				AppUtil.notificationManager.notify(item.notificationId, item.notificationBuilder.getNotification());
			} catch (Throwable ignored) {
			}
		}
		// The message, sound and vibration still run when the notification could not be shown.
		if (Pref.noteMess) {
			AppUtil.showNotice(item.name + ": " + text, true);
		}
		// Each plays only when its setting is on.
		AppUtil.playSound(done ? Pref.sondFull : Pref.sondErr);
		AppUtil.vibrate(done ? Pref.vibrFull : Pref.vibrErr);
	}
}
