/*
 * Backs up and restores the app's downloads, hosts, books and settings. A plain text file supplies
 * one URL per line, while a full backup is an SQLite file with links, hosts and books tables, each
 * row holding one serialized entry. Settings travel as one Java-serialized map, read back through
 * a stream that accepts only listed classes. Every public method is static synchronized, so these
 * operations run one at a time, and the boolean ones catch their errors and return false.
 */
package com.dratatec.filesdownload.manager.storage;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratatec.filesdownload.manager.AppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackupUtil {

    /**
     * Number is listed because reading an Integer, Long or Float also resolves its superclass
     * descriptor; no map or set type other than HashMap and HashSet can be loaded.
     */
    private static final List<String> PREFERENCE_CLASSES = Arrays.asList(
            "java.util.HashMap", "java.util.HashSet", "java.lang.Boolean", "java.lang.Float",
            "java.lang.Integer", "java.lang.Long", "java.lang.Number", "java.lang.String");

    private static ObjectInputStream openPreferenceStream(InputStream in) throws IOException {
        // resolveClass runs for each class descriptor before any object of it is built, so an
        // unlisted class stops reading with InvalidClassException.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!PREFERENCE_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in preferences file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Queues a new download for each trimmed line that yields a file name and whose URL and name
     * are both unknown to TaskList2. Returns false if the file is missing or reading fails, and
     * true otherwise, even when nothing was added.
     */
    public synchronized static boolean importLinks(String path) {
        BufferedReader br = null;
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            // Counts accepted lines; the count becomes the prefix that makes a repeated name
            // unique within this import.
            int counter = 0;
            while ((line = br.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                }
                try {
                    line = line.trim();
                    String name = AppUtil.fileNameFromUrl(line);
                    if (name.length() == 0) {
                        continue;
                    }
                    // The check uses the name before any prefix, so a line whose name already
                    // exists in TaskList2 is skipped, not renamed.
                    if ((TaskList2.findByUrl(line) != null) || (TaskList2.findByName(name) != null)) {
                        continue;
                    }
                    counter++;
                    try {
                        // Compared without case against items read earlier from this file; a
                        // repeated a.zip that is the fifth accepted line becomes 5_a.zip.
                        for (DownloadItem item : list) {
                            if (name.compareToIgnoreCase(item.name) == 0) {
                                name = (new StringBuilder().append(counter).append("_").append(name)).toString();
                                break;
                            }
                        }
                        DownloadItem item = new DownloadItem();
                        item.setSource(line, name);
                        list.add(item);
                    } catch (Throwable e) {

                    }
                } catch (Throwable e) {

                }
            }
            // Items reach TaskList2 and LinkStore only after the whole file is read, so an error
            // part way leaves both unchanged.
            if (list.size() != 0) {
                TaskList2.addTasks(list);
                LinkStore.insertAsync(list);
            }
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                br.close();
            } catch (Throwable e) {

            }
        }
        return true;
    }

    /**
     * Replaces any file at path with a new database and fills the links, hosts and books tables
     * from snapshots of TaskList2, HostRegistry and TaskList. Each table has its own transaction
     * and flag, so an error rolls back only that table's rows and later tables are still written;
     * the result is true only when all three succeed.
     */
    public synchronized static boolean exportToDatabase(String path) {
        boolean link_ok = true;
        boolean host_ok = true;
        boolean book_ok = true;
        SQLiteDatabase database = null;
        ContentValues content = new ContentValues();
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            content.clear();
            content.put("line", "");
            database.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            try {
                database.beginTransaction();
                for (DownloadItem item : TaskList2.copyTasks()) {
                    content.clear();
                    content.put("line", item.serialize());
                    database.insert("links", null, content);
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                link_ok = false;
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    link_ok = false;
                }
            }
            content.clear();
            content.put("line", "");
            database.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            try {
                database.beginTransaction();
                for (HostEntry entry : HostRegistry.snapshot()) {
                    if (entry == null) {
                        continue;
                    }
                    content.clear();
                    content.put("line", entry.serialize());
                    database.insert("hosts", null, content);
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                host_ok = false;
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    host_ok = false;
                }
            }
            content.clear();
            content.put("line", "");
            database.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            try {
                database.beginTransaction();
                for (BookEntry book : TaskList.snapshot()) {
                    content.clear();
                    content.put("line", book.serialize());
                    database.insert("books", null, content);
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                book_ok = false;
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    book_ok = false;
                }
            }
        } catch (Throwable e) {
            // Reached when the file cannot be created or a CREATE TABLE fails; tables after that
            // point are never written, so every flag is cleared.
            link_ok = false;
            book_ok = false;
            host_ok = false;
        } finally {
            try {
                if (database.isOpen()) {
                    database.close();
                }
            } catch (Throwable e) {
                link_ok = false;
                book_ok = false;
                host_ok = false;
            }
        }
        return link_ok && host_ok && book_ok;
    }

    /**
     * Merges a backup from exportToDatabase, opened read-only, reading each table in _id order. A
     * row that fails to parse is skipped alone, and an entry already present (a link by URL or
     * name, a host by domains) is left out. Each section is sorted, added in memory and saved in
     * the background before the next table is read, so a later error returns false but keeps the
     * sections already merged.
     */
    public synchronized static boolean importFromDatabase(String path) {
        SQLiteDatabase database = null;
        try {
            if (!(new File(path)).exists()) {
                return false;
            }
            ArrayList<DownloadItem> linkList = new ArrayList<DownloadItem>();
            Cursor cursor;
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = database.query("links", new String[]{"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    DownloadItem item = new DownloadItem();
                    item.rowId = cursor.getLong(0);
                    // parseLine returns false for a rejected line; such rows are dropped like rows
                    // that throw.
                    if (item.parseLine(cursor.getString(1))) {
                        if ((TaskList2.findByUrl(item.url) == null) && (TaskList2.findByName(item.name) == null)) {
                            linkList.add(item);
                        }
                    }
                } catch (Throwable e) {

                } finally {
                    // Advancing in finally moves past a row whose parse threw, so one bad row
                    // cannot stall the loop.
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (linkList.size() != 0) {
                Collections.sort(linkList);
                TaskList2.addTasks(linkList);
                LinkStore.insertAsync(linkList);
            }
            ArrayList<HostEntry> hostList = new ArrayList<HostEntry>();
            cursor = database.query("hosts", new String[]{"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    HostEntry entry = new HostEntry();
                    entry.rowId = cursor.getLong(0);
                    entry.deserialize(cursor.getString(1));
                    if (HostRegistry.findByDomain(entry.domains) == null) {
                        hostList.add(entry);
                    }
                } catch (Throwable e) {

                } finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (hostList.size() != 0) {
                Collections.sort(hostList);
                HostRegistry.addAll(hostList);
                HostStorage.insertAllInBackground(hostList);
            }
            ArrayList<BookEntry> bookList = new ArrayList<BookEntry>();
            cursor = database.query("books", new String[]{"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    BookEntry entry = new BookEntry();
                    entry.rowId = cursor.getLong(0);
                    entry.parse(cursor.getString(1));
                    // A book is a duplicate when both its type and title match an existing one.
                    if (TaskList.findByTypeAndName(entry.type, entry.title) == null) {
                        bookList.add(entry);
                    }
                } catch (Throwable e) {

                } finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (bookList.size() != 0) {
                // BookEntry sorts by the priority saved in each line, so restored books keep their
                // relative order from the backup.
                Collections.sort(bookList);
                TaskList.addAll(bookList);
                BookDatabase.insertBooksAsync(bookList);
            }
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (database.isOpen()) {
                    database.close();
                }
            } catch (Throwable e) {

            }
        }
        return true;
    }

    public synchronized static boolean exportPreferences(String path) {
        boolean result = true;
        ObjectOutputStream output = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(AppUtil.getPrefs().getAll());
            output.flush();
        } catch (Throwable e) {
            result = false;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable e) {

            }
        }
        return result;
    }

    /**
     * Replaces all settings with those from an exportPreferences file. The editor is cleared
     * first, but nothing is stored until commit, so a rejected class or read error returns false
     * and leaves current settings as they were. Values of any type other than the six handled
     * below are dropped.
     */
    @SuppressWarnings("unchecked")
    public synchronized static boolean importPreferences(String path) {
        ObjectInputStream input = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            input = openPreferenceStream(new FileInputStream(file));
            SharedPreferences.Editor prefEdit = AppUtil.getEditor().clear();
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof Boolean) {
                    prefEdit.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    prefEdit.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    prefEdit.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    prefEdit.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    prefEdit.putString(key, (String) value);
                } else if (value instanceof Set) {
                    prefEdit.putStringSet(key, (Set<String>) value);
                }
            }
            // commit writes to storage on this thread before the method returns.
            prefEdit.commit();
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable e) {

            }
        }
        return true;
    }

    /**
     * Walks the tree under file and deletes each non-directory whose lowercased absolute path
     * contains "/cache" after its first character, returning the sum of lengths read just before
     * each delete attempt. Directories are descended but not deleted; one that cannot be listed
     * adds 0. Example: a 300-byte /data/app/cache/a.tmp adds 300, while /data/app/files/b.tmp is
     * kept and adds 0.
     */
    public synchronized static long clearCache(File file) {
        long size = 0L;

        if ((file != null) && file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    size += clearCache(new File(file, child));
                }
                return size;
            }
        } else if ((file != null) && (file.getAbsolutePath().toLowerCase().indexOf("/cache") > 0)) {
            size = file.length();
            file.delete();
        }

        return size;
    }
}
