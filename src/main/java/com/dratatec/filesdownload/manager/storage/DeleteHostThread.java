/*
 * Deletes one host entry's row through HostStorage.deleteHost on a thread of its own.
 */
package com.dratatec.filesdownload.manager.storage;

final class DeleteHostThread extends Thread {
    private final HostEntry host;

    DeleteHostThread(HostEntry hostEntry) {
        this.host = hostEntry;
    }

    @Override
    public final void run() {
        HostStorage.deleteHost(this.host);
    }
}
