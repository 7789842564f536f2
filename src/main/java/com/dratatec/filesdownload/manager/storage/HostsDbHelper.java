/*
 * Opens hosts.sqlite3 at schema version 1 and creates the hosts table, whose rows hold an
 * autoincrement _id and one non-null text line from HostEntry.serialize.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HostsDbHelper extends SQLiteOpenHelper {
    public HostsDbHelper(Context context) {
        super(context, "hosts.sqlite3", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs only when the constructor's version exceeds the stored one, and repeats the
        // onCreate statement.
        database.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
    }
}
