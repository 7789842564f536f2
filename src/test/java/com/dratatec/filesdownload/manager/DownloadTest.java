package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.fileOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.DownloadTask;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** J5, J6, J7: downloads in Range segments, stop and resume, limits and the queue. */
public class DownloadTest extends AppTest {

	private TestServer server;

	@Before
	public void serve() throws Exception {
		server = new TestServer();
	}

	@After
	public void stopServing() {
		server.close();
	}

	/** Taps the item's row in Main's list (on the page that shows it); the service takes the intent. */
	static void tap(DownloadItem item) {
		// Items with status 2 or 4 are listed on page 1, all others on page 0.
		Host.main.get().viewPager.setCurrentItem(item.status == 2 || item.status == 4 ? 1 : 0);
		Main.notifyAllAdapters();
		Host.idle();
		// Rows are matched by identity, not equals. If the item isn't listed, -1 stays.
		int position = -1;
		for (int i = 0; i < Main.listAdapter.getCount(); i++) {
			if (Main.listAdapter.getItem(i) == item) {
				position = i;
			}
		}
		assertTrue("row of " + item.name, position != -1);
		ListView list = Main.fragments[Main.fullMode].listView;
		list.performItemClick(null, position, position);
		// The tap only sends an intent; the service takes it here.
		Host.startServices();
		Host.idle();
	}

	/** Runs the looper until the item has the status (up to some seconds); its Connector then ends. */
	static void waitFor(DownloadItem item, int status, int seconds) throws Exception {
		// seconds * 1000L is a long product, so long waits don't overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (item.status != status && System.currentTimeMillis() < end) {
			Host.idleFor(50);
		}
		assertEquals(item.name + " " + item.remark, status, item.status);
		// Status 1 is still running, so the worker is joined only for other statuses, up to 10 s,
		// and the file is whole before it is read.
		if (status != 1 && item.worker != null) {
			item.worker.join(10000);
		}
	}

	static List<String> ranges(List<TestServer.Request> requests) {
		List<String> ranges = new ArrayList<String>();
		for (TestServer.Request request : requests) {
			// null for a request that had no Range header.
			ranges.add(request.headers.getFirst("Range"));
		}
		return ranges;
	}

	/** The drawer's slider with the id, moved as a finger drags it. */
	static void slide(int id, int progress) {
		View row = Main.menuAdapter.getChildView(3, 0, true, null, Host.main.get().drawerList);
		SeekBar bar = (SeekBar) row.findViewById(id);
		bar.setProgress(progress);
		// Tells the adapter the drag ended, as when the finger lifts.
		Main.menuAdapter.onStopTrackingTouch(bar);
	}

	@Test
	public void tapDownloadsTheFileInRangeSegmentsAndStoresTheItem() throws Exception {
		byte[] data = TestServer.randomBytes(3_000_000, 5);
		server.file("/big.bin", data);
		Host.launch();
		DownloadItem item = new DownloadItem(server.url("/big.bin"), "big.bin");
		tap(item);
		waitFor(item, 2, 30);
		assertArrayEquals(data, fileOf(item));
		// five threads by default: five equal parts, each asked for with its own Range
		List<String> asked = ranges(server.requestsFor("/big.bin"));
		assertEquals(asked.toString(), 5, asked.size());
		for (int i = 0; i < 5; i++) {
			// 3,000,000 / 5 = 600,000 bytes a part, so part 4 is "bytes=2400000-2999999". Part 0
			// is asked for open-ended.
			assertTrue(asked.toString(), asked.contains(i == 0 ? "bytes=0-" : "bytes=" + 600_000 * i + "-" + (600_000 * i + 599_999)));
		}
		// the links database holds the finished item
		LinkStore.loadAll();
		DownloadItem stored = TaskList2.findByName("big.bin");
		// A different object: the item was read back from the database.
		assertNotSame(item, stored);
		assertEquals(2, stored.status);
		assertEquals(3_000_000, stored.totalSize);
		assertEquals(item.path, stored.path);
	}

	@Test
	public void tapStopsAndTheNextStartGoesOnFromTheSavedPositionsAfterARestart() throws Exception {
		byte[] data = TestServer.randomBytes(3_000_000, 7);
		TestServer.Entry entry = server.file("/slow.bin", data);
		// 60 per chunk slows the server enough for the second tap to land mid-download.
		entry.delayPerChunk = 60;
		Host.launch();
		DownloadItem item = new DownloadItem(server.url("/slow.bin"), "slow.bin");
		tap(item);
		// At least 600,000 bytes, one part's worth, before stopping.
		Host.waitFor(item.name, () -> item.segments.downloadedBytes() >= 600_000);
		tap(item);
		waitFor(item, 0, 5);
		String positions = item.segments.serialize().toString();
		long done = item.segments.downloadedBytes();
		assertTrue(done < 3_000_000);

		// the app starts again: the service loads the items and their segments from the database
		Host.freshProcess();
		Host.launch();
		DownloadItem again = TaskList2.findByName("slow.bin");
		assertNotSame(item, again);
		assertEquals(0, again.status);
		assertEquals(positions, again.segments.serialize().toString());
		entry.delayPerChunk = 0;
		// Cleared so that only the requests of the resumed download are counted.
		server.requests.clear();
		tap(again);
		waitFor(again, 2, 30);
		assertArrayEquals(data, fileOf(again));
		// each unfinished segment was asked for from its saved position on, nothing from 0
		List<String> asked = ranges(server.requests);
		// Segments are split by "<t>" and fields by "<i>". f[3] is the saved position and f[4] the
		// segment's last byte, so f[3] > f[4] means done and not asked for again.
		for (String segment : positions.split("<t>")) {
			String[] f = segment.split("<i>");
			if (Long.parseLong(f[3]) <= Long.parseLong(f[4])) {
				assertTrue(asked.toString(), asked.contains("bytes=" + f[3] + "-" + f[4]));
			}
		}
		// The asked ranges add up to exactly what was missing, so no byte is fetched twice.
		assertEquals(asked.toString(), 3_000_000 - done, sumOfRanges(asked));
	}

	private static long sumOfRanges(List<String> ranges) {
		long sum = 0;
		for (String range : ranges) {
			// substring(6) drops "bytes=". An open range such as "bytes=0-" splits into one field
			// and ends[1] throws, so only closed ranges can be summed.
			String[] ends = range.substring(6).split("-");
			sum += Long.parseLong(ends[1]) - Long.parseLong(ends[0]) + 1;
		}
		return sum;
	}

	@Test
	public void speedSliderLimitsTheRateAndTheCapQueuesWhatTheMenuStarts() throws Exception {
		Main main = Host.launch();
		// the drawer's speed slider at 300: 300² × 4 = 360,000 bytes a second
		slide(R.id.seek_three, 300 - 16);
		assertEquals(300, Pref.currentSpeed());
		byte[] data = TestServer.randomBytes(1_100_000, 9);
		server.file("/limited.bin", data);
		DownloadItem limited = new DownloadItem(server.url("/limited.bin"), "limited.bin");
		// from its first byte to its last (about 3 s) the rate keeps to the limit: watched on the
		// real clock by a thread of its own, while the looper runs
		final long[] watched = new long[3];
		Thread watch = new Thread(() -> {
			// Loops until the first byte arrives, then while the item runs and is short of the
			// length, polling every millisecond.
			while (limited.segments.downloadedBytes() == 0
					|| limited.status == 1 && limited.segments.downloadedBytes() < data.length) {
				long bytes = limited.segments.downloadedBytes();
				if (watched[0] == 0 && bytes != 0) {
					watched[0] = System.nanoTime();
					watched[1] = bytes;
				}
				LockSupport.parkNanos(1_000_000);
			}
			watched[2] = System.nanoTime();
		});
		watch.start();
		tap(limited);
		waitFor(limited, 2, 20);
		watch.join();
		// Bytes after the first seen, over the time since, against the limit. For example,
		// 1,100,000 bytes in about 3.05 s is about 360,000 a second, a ratio near 1. Bytes that
		// came before the clock started are left out.
		double ratio = (1_100_000 - watched[1]) * 1e9 / (watched[2] - watched[0]) / AppUtil.bytesPerSecond(300);
		assertTrue("rate / limit " + ratio, ratio > 0.75 && ratio < 1.15);
		assertArrayEquals(data, fileOf(limited));
		// two parts: each must have at least the minimum size (512 KB)
		assertEquals(2, limited.segments.taskCount());

		// no limit; one download at a time. The drawer's tab "archives" (child 1 of group 0), whose
		// menu "Start all" starts its two .bin items, queuing the second, and not the text
		slide(R.id.seek_three, 945);
		slide(R.id.seek_one, 0);
		byte[] one = TestServer.randomBytes(1_200_000, 1);
		byte[] two = TestServer.randomBytes(1_200_000, 2);
		byte[] text = TestServer.randomBytes(100_000, 3);
		server.file("/one.bin", one).delayPerChunk = 30;
		server.file("/two.bin", two).delayPerChunk = 30;
		server.file("/three.txt", text);
		DownloadItem first = new DownloadItem(server.url("/one.bin"), "one.bin");
		DownloadItem second = new DownloadItem(server.url("/two.bin"), "two.bin");
		DownloadItem third = new DownloadItem(server.url("/three.txt"), "three.txt");
		main.drawerList.expandGroup(0);
		// The position counts the group row: 0 is group 0, 1 its child 0, 2 its child 1.
		main.drawerList.performItemClick(null, 2, 2);
		assertEquals(0, Main.viewType);
		// (the list refreshes that queued up meanwhile run first, so that the start is seen at once)
		Host.idle();
		shadowOf(main).clickMenuItem(1);
		Host.startServices();
		assertEquals(1, first.status);
		// Status 3 waits in the queue. The text item isn't started by this tab's menu and stays at
		// 0.
		assertEquals(3, second.status);
		assertEquals(0, third.status);
		// "Stop all" of the tab
		shadowOf(main).clickMenuItem(2);
		assertEquals(0, first.status);
		assertEquals(0, second.status);
		// start all (Back, pos -2): one runs, the others wait, and start one by one as each ends
		AppUtil.context.startService(new Intent(AppUtil.context, Back.class).putExtra("pos", -2));
		Host.startServices();
		// All three, the text item too, are started: one runs and two wait.
		assertEquals(1, TaskList2.countWithStatus(1));
		assertEquals(2, TaskList2.countWithStatus(3));
		for (DownloadItem item : new DownloadItem[] {first, second, third}) {
			waitFor(item, 2, 30);
		}
		assertArrayEquals(one, fileOf(first));
		assertArrayEquals(two, fileOf(second));
		assertArrayEquals(text, fileOf(third));
	}

	@Test
	public void serviceLoopRunsWhileDownloadsRunAndStopsItselfWhenIdle() throws Exception {
		server.file("/f.bin", TestServer.randomBytes(1_200_000, 3)).delayPerChunk = 60;
		Host.launch();
		Pref.servStop = 1;
		DownloadItem item = new DownloadItem(server.url("/f.bin"), "f.bin");
		tap(item);
		// With Main paused, only the download can keep the service running.
		Host.main.pause();
		// 59 of the 60 idle ticks are taken as passed: a running download keeps the service
		Back.idleTicks = 59;
		Host.idleFor(1500);
		assertEquals(1, item.status);
		assertTrue(Main.ready);
		waitFor(item, 2, 30);
		// 57 leaves three of the 60 idle ticks to pass once the download has ended.
		Back.idleTicks = 57;
		Host.waitFor(() -> !Main.ready);
		assertTrue(!Main.ready);
		// A little more time, so the stop itself is seen.
		Host.idleFor(200);
		assertTrue(shadowOf(Host.back.get()).isStoppedBySelf());
	}

	@Test
	public void serverWithoutRangesErrorsAndAFolderThatCantBeMade() throws Exception {
		byte[] whole = TestServer.randomBytes(700_000, 8);
		server.fileWithoutRanges("/whole.bin", whole);
		server.error("/missing.bin", 404);
		Host.launch();
		// no Range support: one stream, the whole file, marked as not resumable
		DownloadItem single = new DownloadItem(server.url("/whole.bin"), "whole.bin");
		tap(single);
		waitFor(single, 2, 30);
		assertArrayEquals(whole, fileOf(single));
		assertEquals(1, server.requestsFor("/whole.bin").size());
		assertEquals(1, single.noResume);
		// an HTTP error
		DownloadItem missing = new DownloadItem(server.url("/missing.bin"), "missing.bin");
		tap(missing);
		waitFor(missing, 4, 30);
		assertEquals("404 Not Found", missing.remark);
		// a download folder that can't be made (a file stands in its place)
		File blocker = new File(AppUtil.context.getFilesDir(), "blocker");
		// A one-byte file at the folder's path, so no folder can be made there.
		Files.write(blocker.toPath(), new byte[1]);
		Pref.downDirs = blocker.getPath();
		DownloadItem moved = new DownloadItem(server.url("/whole.bin"), "moved.bin");
		tap(moved);
		waitFor(moved, 4, 30);
		assertEquals(AppUtil.getString(R.string.cantCreateFolder), moved.remark);
		// a tap offers the system's download folder; OK there downloads the item into it
		tap(moved);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString()
				.startsWith(AppUtil.getString(R.string.warning_download_dirs)));
		// The dialog's OK is the view with the id menu_remove.
		dialog.findViewById(R.id.menu_remove).performClick();
		Host.startServices();
		waitFor(moved, 2, 30);
		assertEquals(new File(AppUtil.systemDownloadDir, "moved.bin").getPath(), moved.path);
		assertArrayEquals(whole, fileOf(moved));
	}

	@Test
	public void dynamicSplittingAndTheSegmentsRoundTrip() throws Exception {
		byte[] data = TestServer.randomBytes(3_000_000, 11);
		TestServer.Entry entry = server.file("/split.bin", data);
		entry.delayPerChunk = 100;
		Host.launch();
		// the drawer's switch for the dynamic algorithm: one request, split while it runs slowly
		View row = Main.menuAdapter.getChildView(3, 0, true, null, Host.main.get().drawerList);
		row.findViewById(R.id.toggleflag_button_seven).performClick();
		assertEquals(1, Pref.currentAlgorithm());
		DownloadItem item = new DownloadItem(server.url("/split.bin"), "split.bin");
		tap(item);
		// Three or more segments from the single first request means it was split at least twice.
		Host.waitFor(() -> item.segments.taskCount() >= 3);
		assertTrue(item.segments.serialize().toString(), item.segments.taskCount() >= 3);
		entry.delayPerChunk = 0;
		waitFor(item, 2, 30);
		assertArrayEquals(data, fileOf(item));

		// serialize and parseLine: the segments come back, running ones and the item as stopped
		DownloadItem saved = new DownloadItem();
		saved.setSource("http://127.0.0.1/x.bin", "x.bin");
		saved.status = 1;
		DownloadTask[] tasks = new DownloadTask[3];
		for (int i = 0; i < 3; i++) {
			tasks[i] = new DownloadTask();
			// State 1 is a running segment: saved as 1, it comes back as 0. States 0 and 2 come
			// back unchanged.
			tasks[i].state = i;
			tasks[i].kind = i % 2;
			tasks[i].rangeStart = 1000 * i;
			tasks[i].rangeEnd = 1000 * i + 10 * i;
			// The last segment has no end and keeps -1 through the round trip.
			tasks[i].segmentEnd = i == 2 ? -1 : 1000 * i + 999;
			saved.segments.addTask(tasks[i]);
		}
		DownloadItem loaded = new DownloadItem();
		assertTrue(loaded.parseLine(saved.serialize()));
		assertEquals(0, loaded.status);
		// Task i has kind i % 2, rangeStart 1000·i, rangeEnd 1010·i and segmentEnd 1000·i + 999.
		// For example, task 1 reads 0, 1, 1000, 1010, 1999 once its state is reset.
		assertEquals("0<i>0<i>0<i>0<i>999<t>0<i>1<i>1000<i>1010<i>1999<t>2<i>0<i>2000<i>2020<i>-1<t>",
				loaded.segments.serialize().toString());
	}
}
