package com.dratatec.filesdownload.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The Android host's part, under Robolectric: starts the app as the launcher does. */
public final class Host {

	/**
	 * The controllers of the last launch; exit() uses them and freshProcess() clears them.
	 */
	public static ActivityController<Main> main;
	public static ServiceController<Back> back;

	private Host() {
	}

	/**
	 * A new process: the app's static state that a test before may have left (the shared context,
	 * the open databases, the running flags) is dropped, as when Android starts the app anew.
	 */
	public static void freshProcess() throws Exception {
		Main.ready = false;
		Main.active = false;
		Back.running = false;
		AppUtil.context = null;
		Pref.extsArchive = null;
		AEditor.resumed = false;
		AEditor.noteAllowed = true;
		AEditor.pageNote = new ItemTag(3);
		AEditor.editorNote = new ItemTag(4);
		main = null;
		back = null;
		// Private statics reached by reflection: the held database helpers and handles, and the
		// alarm flags, so none carries over to the next test.
		String[][] fields = {{"storage.LinkStore", "dbHelper"}, {"storage.LinkStore", "database"},
				{"storage.HostStorage", "helper"}, {"storage.HostStorage", "database"},
				{"storage.BookDatabase", "helper"}, {"storage.BookDatabase", "database"},
				{"Deep", "startAlarmFired"}, {"Deep", "stopAlarmFired"}};
		for (String[] field : fields) {
			Field f = Class.forName("com.dratatec.filesdownload.manager." + field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			// A boolean field cannot take null (set throws IllegalArgumentException), so it gets
			// false.
			f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
		}
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 20000, condition);
	}

	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked first, so a true one returns without running the looper; the
		// timeout is checked before each 50 ms slice.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			idleFor(50);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor("condition", condition);
	}

	/** The next activity the app has started, or null. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity; its intent. */
	public static Intent awaitActivity() {
		// A one-slot array carries the intent out of the lambda; getNextStartedActivity takes it
		// off the queue, so it cannot be fetched twice.
		Intent[] started = new Intent[1];
		waitFor("an activity started", () -> (started[0] = nextActivity()) != null);
		return started[0];
	}

	/** The content of the item's file. */
	public static byte[] fileOf(DownloadItem item) throws Exception {
		return Files.readAllBytes(new File(item.path).toPath());
	}

	/** The stored lines of the table in its database (table.sqlite3), in row order; none without the file. */
	public static List<String> storedLines(String table) {
		List<String> lines = new ArrayList<String>();
		File path = RuntimeEnvironment.getApplication().getDatabasePath(table + ".sqlite3");
		// openDatabase without CREATE_IF_NECESSARY fails on a missing file; without one the list
		// stays empty.
		if (path.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.query(table, new String[] {"line"}, null, null, null, null, "_id");
			while (cursor.moveToNext()) {
				lines.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
		}
		return lines;
	}

	/** Waits, up to some seconds, until no other thread runs the app's code. */
	public static void awaitAppThreads() throws InterruptedException {
		// Gives up after 10 s without failing; the caller goes on either way.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				if (thread.getKey() != Thread.currentThread()) {
					for (StackTraceElement frame : thread.getValue()) {
						busy |= isAppCode(frame.getClassName());
					}
				}
			}
			if (!busy) {
				return;
			}
			// The main looper runs between checks, so work the threads posted there can go on.
			idle();
			Thread.sleep(50);
		}
	}

	private static boolean isAppCode(String className) {
		// Inner and anonymous classes count as their outer one:
		// "com.dratatec.filesdownload.manager.Main$1" becomes
		// "com.dratatec.filesdownload.manager.Main".
		String outer = className.replaceAll("\\$.*", "");
		// The tests' own classes are left out, so a thread running only them never counts as busy.
		return (outer.startsWith("com.dratatec.") || outer.startsWith("com.syterix.") || outer.startsWith("com.crash."))
				&& !outer.endsWith("Test") && !outer.endsWith(".Host") && !outer.endsWith(".TestServer")
				&& !outer.endsWith(".AppStart");
	}

	/** The launcher's start: AApp (made by Robolectric), then Main, then Back as Main starts it. */
	public static Main launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
		// setup() runs create, start and resume; the services Main asked for are only recorded
		// until startServices() runs them.
		main = Robolectric.buildActivity(Main.class, intent).setup();
		startServices();
		idle();
		return main.get();
	}

	/** Creates and starts the service for each start intent the app has sent. */
	public static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// A new Back only when none exists or the last one stopped; a running one takes the
			// further starts, as on a device.
			if (back == null || !Back.running) {
				back = Robolectric.buildService(Back.class, started).create();
			}
			// Every start uses start id 1 and no flags.
			back.withIntent(started).startCommand(0, 1);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for a while, its clock and the real one, so background loops can post to it. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// The looper's clock and the real clock move together in 20 ms steps, so threads
			// sleeping on the real clock can post in time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// A last idle runs what was posted during the final step.
		idle();
	}

	/** The texts of the views on screen (closed drawers left out), one a line, indented by depth. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, 0, out);
		return out.toString();
	}

	private static void collect(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A drawer child has a gravity; while it is closed, its texts are left out.
		if (view.getParent() instanceof DrawerLayout
				&& ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY
				&& !((DrawerLayout) view.getParent()).isDrawerOpen(view)) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				for (int i = 0; i < depth; i++) {
					out.append("  ");
				}
				// Example: a label at depth 2 reading "a\nb" becomes "    a b".
				out.append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), depth + 1, out);
			}
		}
	}

	/** The first view of the type in the tree, or null. */
	static <T> T find(View view, Class<T> type) {
		// Depth first, each parent before its children; isInstance makes the unchecked cast hold.
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Draws the view into a PNG file. */
	public static void screenshot(View view, File file) throws Exception {
		// createBitmap rejects a width or height of 0, as a view not yet laid out has; 1 is used
		// then.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
