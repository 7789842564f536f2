/*
 * Opens the SQLite file links.sqlite3 at schema version 1, whose links table keeps one row per
 * download item: an autoincrement _id key and a line column holding the text that LinkStore writes
 * from DownloadItem.serialize.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class LinkDbHelper extends SQLiteOpenHelper {

	public LinkDbHelper(Context context) {
		super(context, "links.sqlite3", null, 1);
	}

	public final void onCreate(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
	}

	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database
				.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
	}
}
