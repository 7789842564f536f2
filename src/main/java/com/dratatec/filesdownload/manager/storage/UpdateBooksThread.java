/*
 * Runs BookDatabase.updateBooks on a separate thread without blocking the caller.
 */
package com.dratatec.filesdownload.manager.storage;

final class UpdateBooksThread extends Thread
{
    UpdateBooksThread()
    {
        super();
    }
    
    public final void run()
    {
        BookDatabase.updateBooks();
    }
}
