/*
 * Persists host entries to the hosts table, one serialized line per row, and reloads them into
 * HostRegistry. The four database methods are static synchronized, so they run one at a time. Each
 * opens the database through a lazily created helper, works inside a transaction and closes it
 * again, doing nothing if opening fails. The public insert, update and delete methods start one of
 * the thread classes, while loadAll runs on the caller's thread.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class HostStorage {
    private static HostsDbHelper helper;
    private static SQLiteDatabase database;

    private static void closeDatabase() {
        try {
            database.close();
        }
        catch (Throwable throwable) {
        }
    }

    /**
     * Returns false instead of throwing when the helper or a writable database cannot be obtained;
     * AppUtil.context has to be set for this to succeed.
     */
    private static boolean openDatabase() {
        boolean opened = false;
        try {
            if (helper == null) {
                helper = new HostsDbHelper(AppUtil.context);
            }
            database = helper.getWritableDatabase();
            opened = true;
        }
        catch (Throwable throwable) {
        }
        return opened;
    }

    static synchronized void insertAll(ArrayList list) {
        if (HostStorage.openDatabase()) {
            ContentValues contentValues = new ContentValues();
            try {
                database.beginTransaction();
                for (HostEntry hostEntry : (ArrayList<HostEntry>)list) {
                    if (hostEntry == null) continue;
                    contentValues.put("line", hostEntry.serialize());
                    // The new row id is kept on the entry so later updates and deletes find the
                    // row; Android's insert returns -1 when it fails.
                    hostEntry.rowId = database.insert("hosts", null, contentValues);
                    contentValues.clear();
                }
                // Reached only if every insert ran without throwing; endTransaction then commits,
                // otherwise the whole batch rolls back.
                database.setTransactionSuccessful();
            }
            finally {
                try {
                    database.endTransaction();
                }
                catch (Throwable throwable) {
                }
            }
            HostStorage.closeDatabase();
        }
    }

    static synchronized void deleteHost(HostEntry hostEntry) {
        if (HostStorage.openDatabase()) {
            try {
                database.beginTransaction();
                if (hostEntry != null) {
                    // Rows are matched by rowId, so an entry still at -1 deletes nothing.
                    database.delete("hosts", "_id=?", new String[]{String.valueOf(hostEntry.rowId)});
                }
                database.setTransactionSuccessful();
            }
            finally {
                try {
                    database.endTransaction();
                }
                catch (Throwable throwable) {
                }
            }
            HostStorage.closeDatabase();
        }
    }

    static synchronized void updateAll() {
        if (HostStorage.openDatabase()) {
            ContentValues contentValues = new ContentValues();
            try {
                database.beginTransaction();
                // Rewrites every registry entry, so each line also picks up the entry's current
                // position.
                for (HostEntry hostEntry : HostRegistry.snapshot()) {
                    if (hostEntry == null) continue;
                    contentValues.put("line", hostEntry.serialize());
                    database.update("hosts", contentValues, "_id=?", new String[]{String.valueOf(hostEntry.rowId)});
                    contentValues.clear();
                }
                database.setTransactionSuccessful();
            }
            finally {
                try {
                    database.endTransaction();
                }
                catch (Throwable throwable) {
                }
            }
            HostStorage.closeDatabase();
        }
    }

    public static synchronized void loadAll() {
        ArrayList<HostEntry> list = new ArrayList<HostEntry>();
        if (!HostStorage.openDatabase()) return;
        try {
            Cursor cursor;
            // Rows come back in _id order and are then sorted by stored position; the sort is
            // stable, so equal positions keep _id order.
            cursor = database.query("hosts", new String[]{"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A row whose line fails to parse is skipped, and moveToNext in finally keeps the
                // loop advancing.
                try {
                    HostEntry hostEntry = new HostEntry();
                    hostEntry.rowId = cursor.getLong(0);
                    hostEntry.deserialize(cursor.getString(1));
                    list.add(hostEntry);
                }
                catch (Throwable throwable) {
                }
                finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Throwable throwable) {
        }
        HostStorage.closeDatabase();
        // The registry is replaced only after reading, and addAll renumbers positions to the
        // sorted order.
        Collections.sort(list);
        HostRegistry.clear();
        HostRegistry.addAll(list);
        return;
    }

    /**
     * Wraps one entry in a list and inserts it on a background thread.
     */
    public static void insert(HostEntry hostEntry) {
        ArrayList<HostEntry> list = new ArrayList<HostEntry>();
        list.add(hostEntry);
        HostStorage.insertAllInBackground(list);
    }

    /**
     * Each call starts a new thread; a failure to start it is ignored.
     */
    public static void insertAllInBackground(ArrayList list) {
        try {
            new InsertHostsThread(list).start();
        }
        catch (Throwable throwable) {
        }
    }

    public static void deleteHostInBackground(HostEntry hostEntry) {
        try {
            new DeleteHostThread(hostEntry).start();
        }
        catch (Throwable throwable) {
        }
    }

    public static void updateInBackground() {
        try {
            new UpdateHostsThread().start();
        }
        catch (Throwable throwable) {
        }
    }

}
