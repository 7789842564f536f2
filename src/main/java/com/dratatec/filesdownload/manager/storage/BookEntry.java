/*
 * Holds one saved entry with its type, title, location, database row id and list priority, and
 * converts it to and from the line stored in the books table.
 */
package com.dratatec.filesdownload.manager.storage;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * A saved entry. Its serialized form is type, title, location and priority, each followed by
 * "<l>", and priority is its position in TaskList.
 */
@SuppressWarnings("javadoc")
public final class BookEntry implements Comparable {

    public volatile int type = 0;
    public volatile String title = "";
    public volatile String location = "";
    public volatile long rowId = -1;
    public Bitmap icon;
    public WebView webView;
    public volatile int priority = 0;
    public boolean selected = false;

    public BookEntry() {

    }

    /**
     * Creating an entry this way also puts it at the front of TaskList and schedules its insert,
     * so no further save call is needed.
     */
    public BookEntry(int type, String title, String location) {
        this.type = type;
        setFields(title, location);
        TaskList.addFirst(this);
        ArrayList<BookEntry> list = new ArrayList<BookEntry>();
        list.add(this);
        BookDatabase.insertBooksAsync(list);
    }

    public final synchronized BookEntry setFields(String title, String location) {
        this.title = title;
        this.location = location;
        return this;
    }

    public final synchronized void parse(String linestr) {
        // split drops the empty string after the final "<l>", leaving four parts;
        // "2<l>News<l>x<l>0<l>" gives type 2, title News, location x, priority 0.
        String[] line = linestr.split("<l>");
        type = Integer.parseInt(line[0]);
        title = line[1];
        location = line[2];
        priority = Integer.parseInt(line[3]);
    }

    public final synchronized String serialize() {
        priority = TaskList.indexOf(this);
        return new StringBuilder()
                .append(type).append("<l>")
                .append(title).append("<l>")
                .append(location).append("<l>")
                .append(priority).append("<l>")
                .toString();
    }

    @Override
    public int compareTo(Object ent) {
        return (priority > ((BookEntry) ent).priority) ? 1 : ((priority < ((BookEntry) ent).priority) ? -1 : 0);
    }
}
