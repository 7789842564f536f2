/*
 * Runs BookDatabase.insertBooks for its list on a separate thread so the caller need not wait.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;

final class InsertBooksThread extends Thread {
    private final ArrayList books;

    InsertBooksThread(ArrayList books) {
        super();
        this.books = books;
    }

    public final void run() {
        BookDatabase.insertBooks(books);
    }
}
