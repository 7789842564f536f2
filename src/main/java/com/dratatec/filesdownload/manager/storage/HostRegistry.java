/*
 * Keeps the in-memory list of host entries and resolves the settings a download uses. Every change
 * happens under the list's own lock and then renumbers each entry's position to its index, while
 * readers iterate a cloned snapshot. getFolder, getConnections, getSegments and getSpeedLimit try
 * the item's own value first, then a kind 0 entry whose patterns match the URL's host, then
 * preferences. Kind 1 entries hold saved logins, persisted through HostStorage.
 */
package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.AppUtil;
import com.dratatec.filesdownload.manager.Pref;

import java.util.ArrayList;
import java.util.Random;

public final class HostRegistry {
    private static ArrayList hosts = new ArrayList();

    /**
     * Shallow copy taken under the lock: the list can be iterated freely, but its entries are the
     * shared objects.
     */
    public static ArrayList<HostEntry> snapshot() {
        ArrayList list;
        Object lock = hosts;
        synchronized (lock) {
            list = (ArrayList)hosts.clone();
        }
        return list;
    }

    public static ArrayList<HostEntry> hostsByType(int kind) {
        ArrayList<HostEntry> list = new ArrayList<HostEntry>();
        for (HostEntry hostEntry : HostRegistry.snapshot()) {
            if (hostEntry == null || hostEntry.kind != kind) continue;
            list.add(hostEntry);
        }
        return list;
    }

    /**
     * Every caller already holds the lock, which Java re-enters; each entry's position becomes its
     * index, e.g. 0, 1, 2 for three entries.
     */
    private static void reindex() {
        Object lock = hosts;
        synchronized (lock) {
            int n = 0;
            while (n < hosts.size()) {
                ((HostEntry)hosts.get(n)).position = n++;
            }
        }
    }

    public static void clear() {
        Object lock = hosts;
        synchronized (lock) {
            hosts.clear();
        }
    }

    public static void addAll(ArrayList list) {
        Object lock = hosts;
        synchronized (lock) {
            hosts.addAll(list);
            HostRegistry.reindex();
        }
    }

    public static void add(HostEntry hostEntry) {
        Object lock = hosts;
        synchronized (lock) {
            hosts.add(hostEntry);
            HostRegistry.reindex();
        }
    }

    public static void remove(HostEntry hostEntry) {
        Object lock = hosts;
        synchronized (lock) {
            hosts.remove(hostEntry);
            HostRegistry.reindex();
        }
    }

    public static int indexOf(HostEntry hostEntry) {
        Object lock = hosts;
        synchronized (lock) {
            return hosts.indexOf(hostEntry);
        }
    }

    // Domain patterns may start and/or end with "*" as a wildcard.
    public static HostEntry findByDomain(String domainList) {
        // Requested domains are tried in order against kind 0 entries in list order, so the first
        // domain that matches decides and the earliest matching entry wins.
        for (String domain : domainList.split(",")) {
            for (HostEntry hostEntry : HostRegistry.hostsByType(0)) {
                if (hostEntry == null) continue;
                for (String pattern : hostEntry.domains.split(",")) {
                    boolean leadingWildcard = pattern.startsWith("*");
                    boolean trailingWildcard = pattern.endsWith("*");
                    String bare = pattern.replace("*", "");
                    // Both wildcards mean contains, a leading one endsWith and a trailing one
                    // startsWith, all case-sensitive; a case-insensitive exact match on the bare
                    // pattern also counts. Example: "*.example.org" becomes ".example.org" and
                    // matches "cdn.example.org".
                    if (leadingWildcard && trailingWildcard && domain.contains(bare) || leadingWildcard && domain.endsWith(bare) || trailingWildcard && domain.startsWith(bare) || domain.compareToIgnoreCase(bare) == 0) {
                        return hostEntry;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Updates the first kind 1 entry whose domains start with the given domain and rewrites all
     * rows in the background; otherwise a new kind 1 entry is added and inserted as a new row.
     */
    public static void saveCredentials(String domain, String user, String password) {
        for (HostEntry hostEntry : HostRegistry.hostsByType(1)) {
            if (hostEntry == null || !hostEntry.domains.startsWith(domain)) continue;
            hostEntry.user = user;
            hostEntry.password = password;
            HostStorage.updateInBackground();
            return;
        }
        HostEntry hostEntry = new HostEntry();
        hostEntry.kind = 1;
        hostEntry.domains = domain;
        hostEntry.user = user;
        hostEntry.password = password;
        HostRegistry.add(hostEntry);
        HostStorage.insert(hostEntry);
    }

    /**
     * Folder precedence: the item's own path, a matching entry's folder, the remembered path
     * preference, then AppUtil.categoryFolder.
     */
    public static String getFolder(DownloadItem downloadItem) {
        if (downloadItem.path.length() != 0) {
            // Keeps the text before the last slash, e.g. "/sdcard/Download/a.zip" gives
            // "/sdcard/Download".
            return downloadItem.path.substring(0, downloadItem.path.lastIndexOf("/"));
        }
        HostEntry hostEntry = HostRegistry.findByDomain(AppUtil.hostOf(downloadItem.url));
        if (hostEntry != null) {
            return hostEntry.folder.substring(0);
        }
        if (Pref.remeFlag) {
            return Pref.remePath.substring(0);
        }
        // A stored four-character flag is "true"; a missing one is filled from the preference.
        boolean byCategory = downloadItem.categoryFlag.length() == 4;
        // A stored "false" (length 5) keeps byCategory false; an empty or shorter flag is filled
        // from Pref.catsFlag and written back to the item.
        if (downloadItem.categoryFlag.length() < 4) {
            downloadItem.categoryFlag = Pref.catsFlag ? "true" : "false";
            byCategory = Pref.catsFlag;
        }
        return AppUtil.categoryFolder(byCategory, Pref.downDirs, downloadItem.category, "/");
    }

    /**
     * Agent precedence: a fixed "DVGet" for that site's URLs, the item's own agent, a random agent
     * when the host qualifies and Pref.currentUserAgent() is 0, a matching entry's agent, then the
     * app default.
     */
    public static String getServer(DownloadItem downloadItem) {
        HostEntry hostEntry;
        if (downloadItem.url.contains("dimonvideo.ru")) {
            return "DVGet";
        }
        if (downloadItem.userAgent.length() != 0) {
            return downloadItem.userAgent;
        }
        String host = AppUtil.hostOf(downloadItem.url);
        // nextInt(5) + 1 gives indexes 1 to 5, so a random pick never uses index 0, the fallback
        // set below.
        if (AppUtil.isRandomAgentHost(host) && Pref.currentUserAgent() == 0) return AppUtil.userAgents[new Random().nextInt(5) + 1];
        if ((hostEntry = HostRegistry.findByDomain(host)) != null) return hostEntry.userAgent;
        if (AppUtil.userAgent == null) {
            AppUtil.userAgent = AppUtil.userAgents[0];
        }
        return AppUtil.getUserAgent();
    }

    /**
     * A matching entry's value is returned even when it is 0; the preference is used only when no
     * entry matches.
     */
    public static int getConnections(DownloadItem downloadItem) {
        HostEntry hostEntry;
        if (downloadItem.connectionLimit != 0) {
            return downloadItem.connectionLimit;
        }
        if ((hostEntry = HostRegistry.findByDomain(AppUtil.hostOf(downloadItem.url))) != null) return hostEntry.connections;
        return Pref.currentLoads();
    }

    public static int getSegments(DownloadItem downloadItem) {
        HostEntry hostEntry;
        if (downloadItem.threadCount != 0) {
            return downloadItem.threadCount;
        }
        if ((hostEntry = HostRegistry.findByDomain(AppUtil.hostOf(downloadItem.url))) != null) return hostEntry.segments;
        return Pref.currentThreads();
    }

    public static int getSpeedLimit(DownloadItem downloadItem) {
        HostEntry hostEntry;
        // The item's own speed setting comes first.
        if (downloadItem.speedLimit != 0) {
            return downloadItem.speedLimit;
        }
        hostEntry = HostRegistry.findByDomain(AppUtil.hostOf(downloadItem.url));
        // Unlike connections and segments, an entry speedLimit of 0 falls through to the
        // preference.
        if (hostEntry != null && hostEntry.speedLimit != 0) return hostEntry.speedLimit;
        return Pref.currentSpeed();
    }

    /**
     * Only the name is lowercased; domains are compared as stored, and the first kind 1 entry
     * starting with it wins.
     */
    public static HostEntry findByPrefix(String name) {
        String prefix = name.toLowerCase();
        for (HostEntry hostEntry : HostRegistry.hostsByType(1)) {
            if (hostEntry == null || !hostEntry.domains.startsWith(prefix)) continue;
            return hostEntry;
        }
        return null;
    }

}
