/*
 * Persists download items in the links table, one row per item holding its serialize() text, with
 * the row's _id kept in the item's rowId so later updates and deletes find it. Each bulk insert,
 * update or delete opens the database, runs inside one transaction and closes it again; all are
 * synchronized on the class, so they run one at a time. The async variants only start a SaveTask,
 * DeleteTask or UpdateTask thread. loadAll reads every row in _id order, parses it and replaces
 * TaskList2's contents with the result.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class LinkStore {

	private static SQLiteDatabase database;
	private static LinkDbHelper dbHelper;

	private static void closeDb() {
		try {
			database.close();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * The helper is created once, but the writable database is fetched again on each call because
	 * every bulk operation closes it when done; false tells the caller to skip its work.
	 */
	private static boolean openDb() {
		try {
			if (dbHelper == null)
				dbHelper = new LinkDbHelper(AppUtil.context);

			database = dbHelper.getWritableDatabase();
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// package-private bulk operations with transaction support
	// -------------------------------------------------------------------------
	static synchronized void insertAll(ArrayList items) {
		if (!openDb())
			return;

		ContentValues cv = new ContentValues();
		try {
			database.beginTransaction();
			for (DownloadItem item : (ArrayList<DownloadItem>) items) {
				cv.put("line", item.serialize());
				// The id that insert returns, -1 if the row could not be added, becomes rowId, the
				// key that updateAll and deleteAll match on.
				item.rowId = database.insert("links", null, cv);
				cv.clear();
			}
			database.setTransactionSuccessful();
		} catch (Throwable ignored) {
		}
		// If the loop threw, setTransactionSuccessful was not reached, so ending the transaction
		// rolls back every row of this batch.
		try {
			database.endTransaction();
		} catch (Throwable ignored) {
		}
		closeDb();
	}

	static synchronized void deleteAll(ArrayList items) {
		if (!openDb())
			return;

		try {
			database.beginTransaction();
			for (DownloadItem item : (ArrayList<DownloadItem>) items) {
				database.delete("links", "_id=?",
						new String[] { String.valueOf(item.rowId) });
			}
			database.setTransactionSuccessful();
		} catch (Throwable ignored) {
		}
		try {
			database.endTransaction();
		} catch (Throwable ignored) {
		}
		closeDb();
	}

	static synchronized void updateAll(ArrayList items) {
		if (!openDb())
			return;

		ContentValues cv = new ContentValues();
		try {
			database.beginTransaction();
			for (DownloadItem item : (ArrayList<DownloadItem>) items) {
				cv.put("line", item.serialize());
				database.update("links", cv, "_id=?",
						new String[] { String.valueOf(item.rowId) });
				cv.clear();
			}
			database.setTransactionSuccessful();
		} catch (Throwable ignored) {
		}
		try {
			database.endTransaction();
		} catch (Throwable ignored) {
		}
		closeDb();
	}

	public static synchronized void loadAll() {
		ArrayList items = new ArrayList();
		if (openDb()) {
			try {
				Cursor cursor = database.query("links", new String[] { "_id",
						"line" }, null, null, null, null, "_id");

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// A row that throws while parsing is skipped, and one for which parseLine
					// returns false (fewer than two fields or an empty url) is dropped without
					// notice.
					try {
						DownloadItem item = new DownloadItem();
						item.rowId = cursor.getLong(0);
						if (item.parseLine(cursor.getString(1))) {
							items.add(item);
						}
					} catch (Throwable ignored) {
					}
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Throwable ignored) {
			}
			closeDb();
			// compareTo uses order, the list position each item had when it was serialized, so the
			// list comes back in its saved order.
			Collections.sort(items);

			TaskList2.clearAll();
			TaskList2.addTasks(items);
		}
	}

	public static void insertAsync(ArrayList items) {
		try {
			new SaveTask(items).start();
		} catch (Throwable ignored) {
		}
	}

	public static void deleteAsync(ArrayList items) {
		try {
			new DeleteTask(items).start();
		} catch (Throwable ignored) {
		}
	}

	public static void updateIfAny(ArrayList items) {
		if (items.size() != 0)
			updateAll(items);
	}

	public static void updateAllAsync() {
		try {
			new UpdateTask().start();
		} catch (Throwable ignored) {
		}
	}
}
