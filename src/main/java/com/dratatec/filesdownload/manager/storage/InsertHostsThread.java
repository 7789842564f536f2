/*
 * Inserts a list of host entries through HostStorage.insertAll on a thread of its own.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;

final class InsertHostsThread extends Thread {
    private final ArrayList hosts;

    InsertHostsThread(ArrayList list) {
        this.hosts = list;
    }

    @Override
    public final void run() {
        HostStorage.insertAll(this.hosts);
    }
}
