package com.dratatec.filesdownload.manager.storage;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dratatec.filesdownload.manager.AEditor;
import com.dratatec.filesdownload.manager.Back;
import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.R;
import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;

/**
 * Items are ordered by their order field alone, which mirrors their index in the task list; equal
 * orders compare as 0.
 */
public final class DownloadItem implements Comparable {
    public volatile String url;
    public volatile String name;
    public volatile String path = "";
    public volatile int category = 0;
    public volatile long rowId = -1L;
    public volatile String remark = "";
    public volatile int status = 0;
    public volatile long downloadedBytes = 0L;
    /** The total size in bytes, 0 while it is unknown. */
    public volatile long totalSize = 0L;
    /** Milliseconds left while it runs; once done, the milliseconds the download took. */
    public volatile long timeLeft = 0L;
    /** Bytes per second: the current rate while it runs, the average rate once done. */
    public volatile long speed = 0L;
    /** Bytes per second since the download started. */
    public volatile long averageSpeed = 0L;
    /** Size of the file that is copied to a new folder. */
    public volatile long copySize = 0L;
    /** 1 when the server ignores Range, so the download can't be resumed. */
    public volatile int noResume = 0;
    public volatile int order = 0;
    public volatile int retryCount = 0;
    /** The page that the link came from, sent as the Referer. */
    public volatile String pageUrl = "";
    public volatile int extraFlags = 0;
    /** The Cookie header sent with the requests. */
    public volatile String cookies = "";
    public volatile boolean checked = false;
    public volatile boolean visited = false;
    /** The server answered the probe with an HTML page. */
    public volatile boolean isPage = false;
    public volatile boolean cancelled = false;
    /** Bytes copied so far to the new folder. */
    public volatile long copiedBytes = 0L;
    public volatile int phase = -1;
    /** "true" or "false": whether the folder is chosen by category; empty until getFolder sets it. */
    public volatile String categoryFlag = "";
    /** The item's own user agent; empty for the host's or the settings' one. */
    public volatile String userAgent = "";
    /** Most downloads at once from the item's host; 0 for the host's or the settings' value. */
    public volatile int connectionLimit = 0;
    /** Segments downloaded at once; 0 for the host's or the settings' value. */
    public volatile int threadCount = 0;
    /** Speed setting (see AppUtil.bytesPerSecond); 0 for the host's or the settings' value. */
    public volatile int speedLimit = 0;
    /** The file name that the server gave for the probe. */
    public volatile String serverName = "";
    public volatile String description = "";
    public volatile int flags = 0;
    public volatile int priority = 0;
    public volatile long lastModified = 0L;
    public volatile int notificationId;
    public Notification.Builder notificationBuilder = null;
    public DownloadQueue segments = null;
    /** The Connector that probes or downloads this item, the latest one started. */
    public volatile Connector worker = null;

    /**
     * Used when loading rows from the database: it takes a fresh notification id but does not
     * register the item or persist it.
     */
    public DownloadItem() {
        AppUtil.idCounter++;
        notificationId = AppUtil.idCounter;
        segments = new DownloadQueue(this);
    }

    /**
     * A new download is added to the task list and inserted into the database on a background
     * thread; rowId stays -1 until that insert sets it.
     */
    public DownloadItem(String url, String name) {
        Back.idleTicks = 0;
        AppUtil.idCounter++;
        notificationId = AppUtil.idCounter;
        setSource(url, name);
        segments = new DownloadQueue(this);
        TaskList2.addTask(this);
        ArrayList list = new ArrayList();
        list.add(this);
        LinkStore.insertAsync(list);
    }

    public final synchronized DownloadItem setSource(String url, String name) {
        this.url = url;
        this.name = name;
        category = AppUtil.categoryIndex(name);
        return this;
    }

    /**
     * Parses one "<l>"-separated database line. Fields past index 8 are optional, so shorter lines
     * still load and keep the field defaults. Returns false when there is no url or name field.
     */
    public final synchronized boolean parseLine(String str) {
        String[] fields = str.split("<l>");
        if (fields.length <= 1 || fields[0].length() == 0) {
            return false;
        }
        setSource(fields[0], fields[1]);
        path            = fields[2];
        status          = Integer.parseInt(fields[3]);
        downloadedBytes = Long.parseLong(fields[4]);
        totalSize       = Long.parseLong(fields[5]);
        timeLeft        = Long.parseLong(fields[6]);
        speed           = Long.parseLong(fields[7]);
        averageSpeed    = Long.parseLong(fields[8]);

        // Statuses 1 and 3 mark running or queued work that cannot survive a reload, so they come
        // back as 0 (stopped).
        if (status == 1 || status == 3) status = 0;

        // Segments are separated by "<t>" and their fields by "<i>", matching what
        // segments.serialize() writes into field 9.
        if (fields.length >= 10 && fields[9].length() != 0) {
            for (String s : fields[9].split("<t>")) {
                String[] parts = s.split("<i>");
                DownloadTask task = new DownloadTask();
                task.state = Integer.parseInt(parts[0]);
                task.kind   = Integer.parseInt(parts[1]);
                task.rangeStart = Long.parseLong(parts[2]);
                task.rangeEnd = Long.parseLong(parts[3]);
                task.segmentEnd = Long.parseLong(parts[4]);
                // A segment saved while running is treated as stopped after a reload, just like
                // the item itself.
                if (task.state == 1) task.state = 0;
                segments.addTask(task);
            }
        }

        // Category flag, user agent and the two limits are read only as a group, so a line with 10 to
        // 13 fields leaves all four at their defaults.
        if (fields.length >= 14) {
            categoryFlag    = fields[10];
            userAgent       = fields[11];
            connectionLimit = Integer.parseInt(fields[12]);
            threadCount     = Integer.parseInt(fields[13]);
        }
        if (fields.length >= 15) order    = Integer.parseInt(fields[14]);
        if (fields.length >= 16) remark   = fields[15];
        if (fields.length >= 17) noResume      = Integer.parseInt(fields[16]);
        if (fields.length >= 18) retryCount    = Integer.parseInt(fields[17]);
        if (fields.length >= 19) pageUrl       = fields[18];
        if (fields.length >= 20) extraFlags    = Integer.parseInt(fields[19]);
        if (fields.length >= 21) cookies       = fields[20];
        if (fields.length >= 22) speedLimit    = Integer.parseInt(fields[21]);

        return true;
    }

    /**
     * Field order here must match the indexes used in parseLine. Any value containing "<l>", "<t>"
     * or "<i>" would shift later fields when read back.
     */
    public final synchronized String serialize() {
        // Refreshes order from the current list position so a reload can sort items back into the
        // same sequence.
        order = TaskList2.indexOf(this);
        return url + "<l>" + name + "<l>" + path + "<l>"
                + status + "<l>" + downloadedBytes + "<l>"
                + totalSize + "<l>" + timeLeft + "<l>"
                + speed + "<l>" + averageSpeed + "<l>"
                + segments.serialize() + "<l>"
                + categoryFlag + "<l>" + userAgent + "<l>"
                + connectionLimit + "<l>" + threadCount + "<l>"
                + order + "<l>" + remark + "<l>"
                + noResume + "<l>" + retryCount + "<l>"
                + pageUrl + "<l>" + extraFlags + "<l>"
                + cookies + "<l>" + speedLimit;
    }

    @Override
    public final int compareTo(Object other) {
        DownloadItem o = (DownloadItem) other;
        if (order > o.order) return 1;
        return order < o.order ? -1 : 0;
    }

    /**
     * Phase 15 is moved to 17 first; any phase other than -1 blocks opening. The MIME type comes
     * from the text after the last dot, or from the whole path when it has no dot.
     */
    public final synchronized void openFile() {
        if (phase == 15) phase = 17;
        if (phase != -1) return;
        try {
            MimeTypeMap tm = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String ext  = path.substring(path.lastIndexOf(".") + 1);
            String type = tm.getMimeTypeFromExtension(ext);
            intent.setDataAndType(Uri.parse("file://" + path), type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtil.context.startActivity(intent);
        } catch (Throwable e) {
            // Any failure to resolve or launch a viewer is reported to the user with a toast
            // naming the file.
            AppUtil.showNotice(AppUtil.getString(R.string.noAppFound) + " " + name, true);
        }
    }

    /** Attempts to start this task. Returns {@code true} on success. */
    public final synchronized boolean start() {
        // Same phase gate as openFile: only phase -1 may start.
        if (phase == 15) phase = 17;
        if (phase != -1) return false;

        boolean ok = false;
        // Starts only when below both the global concurrent limit and the per-host connection
        // limit; otherwise the item is marked queued (3) and false is returned.
        if (TaskList2.countWithStatus(1) < Pref.currentLoads()
                && TaskList2.countSameServer(AppUtil.hostOf(url)) < HostRegistry.getConnections(this)) {
            status = 1;
            try {
                new Connector(this).start();
                ok = true;
            } catch (Throwable e) {
                // If the connector thread cannot be started, the item falls back to stopped so it
                // is not counted as running.
                status = 0;
            }
        } else {
            status = 3;   // queued
        }
        return ok;
    }

    public final synchronized boolean edit() {
        // Editing is refused while the item is running (1) or queued (3), or while phase is not
        // -1.
        if (phase == -1 && status != 1 && status != 3) {
            Intent intent = new Intent(AppUtil.context, AEditor.class);
            intent.putExtra("pos", TaskList2.indexOf(this));
            AppUtil.startActivity(intent);
            return true;
        }
        return false;
    }

    public final synchronized void cancelNotification() {
        try {
            AppUtil.ensureChannel();
            // Cancelling is done on a best-effort basis; the builder is cleared even when cancel
            // throws.
            AppUtil.notificationManager.cancel(notificationId);
        } catch (Throwable ignored) {}
        notificationBuilder = null;
    }

    /**
     * Removes the item from the in-memory list only; its database row stays unless deleteTask is
     * used.
     */
    public final synchronized void stop() {
        cancelNotification();
        if (status == 1 || status == 3) status = 0;
        if (phase == 15) phase = 17;
        TaskList2.removeTask(this);
    }

    public final synchronized void deleteTask() {
        stop();
        ArrayList list = new ArrayList();
        list.add(this);
        LinkStore.deleteAsync(list);
    }
}
