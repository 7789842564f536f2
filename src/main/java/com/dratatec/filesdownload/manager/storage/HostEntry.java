/*
 * Holds one host rule or saved login and turns it into, and back from, the single text line stored
 * per database row. serialize first sets position to the entry's current index in HostRegistry.
 * compareTo orders entries by position, and HostStorage.loadAll sorts by it to restore the saved
 * order after reading.
 */
package com.dratatec.filesdownload.manager.storage;

public final class HostEntry implements Comparable {
    /**
     * Stays -1 until HostStorage's insert stores the row id; updates and deletes find the row by
     * it.
     */
    public volatile long rowId = -1;
    public volatile String domains = "";
    public volatile String folder = "";
    public volatile String title = "";
    public volatile String userAgent = "";
    public volatile int connections = 0;
    public volatile int segments = 0;
    public volatile int speedLimit = 0;
    public volatile int position = 0;
    public volatile String user = "";
    public volatile String password = "";
    /**
     * HostRegistry reads kind 0 entries for per-domain download settings and kind 1 entries for a
     * saved user and password.
     */
    public volatile int kind = 0;

    // Fields are stored as one line separated by "<l>"; older lines carry fewer fields.
    public final synchronized void deserialize(String line) {
        String[] parts = line.split("<l>");
        this.domains = parts[0];
        this.folder = parts[1];
        this.title = parts[2];
        this.userAgent = parts[3];
        this.connections = Integer.parseInt(parts[4]);
        this.segments = Integer.parseInt(parts[5]);
        // A six-field line leaves position, user, password, kind and speedLimit at their defaults;
        // the 11 fields that serialize writes fill every one.
        if (parts.length >= 7) {
            this.position = Integer.parseInt(parts[6]);
        }
        if (parts.length >= 8) {
            this.user = parts[7];
            this.password = parts[8];
            this.kind = Integer.parseInt(parts[9]);
        }
        if (parts.length >= 11) {
            this.speedLimit = Integer.parseInt(parts[10]);
        }
    }

    public final synchronized String serialize() {
        // Becomes -1 when the entry is not in the registry.
        this.position = HostRegistry.indexOf(this);
        return new StringBuilder(String.valueOf(this.domains)).append("<l>").append(this.folder).append("<l>").append(this.title).append("<l>").append(this.userAgent).append("<l>").append(this.connections).append("<l>").append(this.segments).append("<l>").append(this.position).append("<l>").append(this.user).append("<l>").append(this.password).append("<l>").append(this.kind).append("<l>").append(this.speedLimit).toString();
    }

    @Override
    public final int compareTo(Object other) {
        if (this.position > ((HostEntry) other).position) {
            return 1;
        }
        if (this.position < ((HostEntry) other).position) {
            return -1;
        }
        return 0;
    }
}
