/*
 * Rewrites all registry entries to the database on a separate thread.
 */
package com.dratatec.filesdownload.manager.storage;

final class UpdateHostsThread extends Thread {
    @Override
    public final void run() {
        HostStorage.updateAll();
    }
}
