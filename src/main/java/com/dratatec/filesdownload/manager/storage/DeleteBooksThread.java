/*
 * Runs BookDatabase.deleteBooks for its list on a separate thread so the caller need not wait.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;

final class DeleteBooksThread extends Thread {
    private final ArrayList books;

    DeleteBooksThread(ArrayList books) {
        super();
        this.books = books;
    }

    public final void run() {
        BookDatabase.deleteBooks(books);
    }
}
