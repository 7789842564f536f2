/*
 * Stores book entries in the books table of the database from BooksDbHelper. Each operation opens
 * the shared handle, does its work in one transaction and closes it; since these methods are
 * static synchronized, the threads started by the Async methods run one at a time. Errors are
 * swallowed: a failed open skips the operation and an exception mid-batch rolls the batch back.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("javadoc")
public final class BookDatabase {

    /**
     * helper is created on the first open and reused; database is reopened by each operation and
     * closed at its end.
     */
    private static BooksDbHelper helper;
    private static SQLiteDatabase database;

    /**
     * Starts a new thread per call and returns at once; row ids on the entries are set later by
     * that thread.
     */
    public static void insertBooksAsync(ArrayList<BookEntry> books) {
        try {
            new InsertBooksThread(books).start();
        } catch (Throwable e) {

        }
    }

    /**
     * Schedules a delete of the given book.
     */
    public static void deleteBookAsync(BookEntry book) {
        ArrayList<BookEntry> tasks = new ArrayList<BookEntry>();
        tasks.add(book);
        deleteBooksAsync(tasks);
    }

    public static void deleteBooksAsync(ArrayList<BookEntry> books) {
        try {
            new DeleteBooksThread(books).start();
        } catch (Throwable e) {

        }
    }

    public static void updateBooksAsync() {
        try {
            new UpdateBooksThread().start();
        } catch (Throwable e) {

        }
    }

    private static void closeDatabase() {
        try {
            database.close();
        } catch (Throwable e) {

        }
    }

    private static boolean openDatabase() {
        try {
            if (helper == null) {
                helper = new BooksDbHelper(AppUtil.context);
            }
            database = helper.getWritableDatabase();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    static synchronized void insertBooks(ArrayList<BookEntry> books) {
        if (!openDatabase()) {
            return;
        }
        ContentValues content = new ContentValues();
        try {
            database.beginTransaction();
            for (BookEntry book : books) {
                content.put("line", book.serialize());
                // insert returns the new row id, or -1 on failure, kept on the entry so later
                // updates and deletes find its row.
                book.rowId = database.insert("books", null, content);
                content.clear();
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {

        } finally {
            try {
                database.endTransaction();
            } catch (Throwable e) {

            }
        }
        closeDatabase();
    }

    static synchronized void deleteBooks(ArrayList<BookEntry> books) {
        if (!openDatabase()) {
            return;
        }
        try {
            database.beginTransaction();
            for (BookEntry book : books) {
                // Rows are matched by rowId; an entry never inserted still holds -1 and matches no
                // row.
                database.delete("books", "_id=?", new String[]{String.valueOf(book.rowId)});
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {

        } finally {
            try {
                database.endTransaction();
            } catch (Throwable e) {

            }
        }
        closeDatabase();
    }

    static synchronized void updateBooks() {
        if (!openDatabase()) {
            return;
        }
        ContentValues content = new ContentValues();
        try {
            database.beginTransaction();
            // Serializing refreshes each priority to its current index in TaskList, so this also
            // saves the list's order.
            ArrayList<BookEntry> books = TaskList.snapshot();
            for (BookEntry book : books) {
                content.put("line", book.serialize());
                database.update("books", content, "_id=?", new String[]{String.valueOf(book.rowId)});
                content.clear();
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {

        } finally {
            try {
                database.endTransaction();
            } catch (Throwable e) {

            }
        }
        closeDatabase();
    }

    /**
     * Reads every row on the caller's thread, sorts by saved priority and replaces TaskList's
     * contents. If the database cannot be opened TaskList is left untouched, while a query error
     * still clears it and adds whatever was read.
     */
    public static synchronized void loadBooks() {
        ArrayList<BookEntry> books = new ArrayList<BookEntry>();
        if (!openDatabase()) {
            return;
        }
        try {
            Cursor cursor = database.query("books", new String[]{"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    BookEntry book = new BookEntry();
                    book.rowId = cursor.getLong(0);
                    book.parse(cursor.getString(1));
                    books.add(book);
                } catch (Throwable e) {

                } finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Throwable e) {

        }
        closeDatabase();
        Collections.sort(books);
        TaskList.clear();
        TaskList.addAll(books);
    }
}
