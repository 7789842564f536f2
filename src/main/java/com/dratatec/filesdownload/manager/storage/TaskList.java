/*
 * Keeps the shared in-memory list of book entries, with each entry's priority reset to its index
 * after every change. Mutations take the list's own lock, and readers filter a cloned snapshot by
 * type. moveUp and moveDown shift selected entries relative to entries of the same type only.
 * Single steps swap two slots in the full list, while jumps to the start or end reinsert at the
 * first or last same-type slot. removeAll also hands the removed entries to
 * BookDatabase.deleteBooksAsync.
 */
package com.dratatec.filesdownload.manager.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class TaskList {
    private static ArrayList tasks = new ArrayList();

    /**
     * Shallow clone under the lock; callers iterate it without blocking writers but share the
     * entry objects.
     */
    public static ArrayList<BookEntry> snapshot() {
        ArrayList list;
        Object lock = tasks;
        synchronized (lock) {
            list = (ArrayList)tasks.clone();
        }
        return list;
    }

    public static ArrayList tasksByType(int type) {
        ArrayList<BookEntry> list = new ArrayList<BookEntry>();
        for (BookEntry bookEntry : TaskList.snapshot()) {
            if (bookEntry.type != type) continue;
            list.add(bookEntry);
        }
        return list;
    }

    private static void reindex() {
        Object lock = tasks;
        synchronized (lock) {
            int n = 0;
            while (n < tasks.size()) {
                ((BookEntry)tasks.get(n)).priority = n++;
            }
        }
    }

    public static void clear() {
        Object lock = tasks;
        synchronized (lock) {
            tasks.clear();
        }
    }

    public static void addAll(ArrayList list) {
        Object lock = tasks;
        synchronized (lock) {
            tasks.addAll(list);
            TaskList.reindex();
        }
    }

    /**
     * Works on a clone because the caller's list is cleared at the end while the clone still goes
     * to deleteBooksAsync.
     */
    public static void removeAll(ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        ArrayList copy = (ArrayList)list.clone();
        for (BookEntry bookEntry : (ArrayList<BookEntry>)copy) {
            TaskList.remove(bookEntry);
        }
        BookDatabase.deleteBooksAsync(copy);
        list.clear();
    }

    public static void moveDown(int type, ArrayList selection, boolean toEnd) {
        Object lock = tasks;
        synchronized (lock) {
            ArrayList sameType = new ArrayList();
            ArrayList selected = (ArrayList)selection.clone();
            // Each selected entry's priority is set to its current index in the full list before
            // the selection is sorted.
            for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                bookEntry.priority = tasks.indexOf(bookEntry);
            }
            Collections.sort(selected);
            if (!toEnd) {
                // Sorted entries are walked backwards here and forwards in moveUp. If the sort
                // follows list order, the entry furthest in the move's direction goes first, and a
                // selected block can shift together.
                Collections.reverse(selected);
                for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                    sameType.clear();
                    // Rebuilt for each entry because the previous swap reordered it.
                    sameType.addAll(TaskList.tasksByType(type));
                    int position = sameType.indexOf(bookEntry);
                    // An entry that is last among its type, or not of this type, stays put.
                    if (position == -1 || position == sameType.size() - 1) continue;
                    BookEntry neighbour = (BookEntry)sameType.get(position + 1);
                    // A selected neighbour is never swapped with, which keeps selected entries in
                    // their relative order.
                    if (selected.contains(neighbour)) continue;
                    int from = tasks.indexOf(bookEntry);
                    int to = tasks.indexOf(neighbour);
                    tasks.set(to, bookEntry);
                    // Only the two slots change, so other types between them stay put; e.g. A(1),
                    // B(2), C(1) with A selected and type 1 gives C, B, A.
                    tasks.set(from, neighbour);
                }
            } else {
                sameType.clear();
                sameType.addAll(TaskList.tasksByType(type));
                if (sameType.size() == 0) {
                    return;
                }
                // Removing a selected entry shifts the list, so add(target) lands after the last
                // same-type entry; e.g. A, B, C, D of one type with A and B selected gives C, D,
                // A, B.
                int target = tasks.indexOf(sameType.get(sameType.size() - 1));
                for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                    tasks.remove(bookEntry);
                    tasks.add(target, bookEntry);
                }
            }
            TaskList.reindex();
            return;
        }
    }

    public static void moveUp(int type, ArrayList selection, boolean toStart) {
        Object lock = tasks;
        synchronized (lock) {
            ArrayList sameType = new ArrayList();
            ArrayList selected = (ArrayList)selection.clone();
            for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                bookEntry.priority = tasks.indexOf(bookEntry);
            }
            Collections.sort(selected);
            if (!toStart) {
                for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                    sameType.clear();
                    sameType.addAll(TaskList.tasksByType(type));
                    int position = sameType.indexOf(bookEntry);
                    // An entry already first among its type, or not of this type, is skipped.
                    if (position == -1 || position == 0) continue;
                    BookEntry neighbour = (BookEntry)sameType.get(position - 1);
                    if (selected.contains(neighbour)) continue;
                    int from = tasks.indexOf(bookEntry);
                    int to = tasks.indexOf(neighbour);
                    tasks.set(to, bookEntry);
                    tasks.set(from, neighbour);
                }
            } else {
                sameType.clear();
                sameType.addAll(TaskList.tasksByType(type));
                if (sameType.size() == 0) {
                    return;
                }
                int target = tasks.indexOf(sameType.get(0));
                // Reversed because each entry goes in at the same index and the last one inserted
                // ends up first; e.g. A, B, C, D with C and D selected gives C, D, A, B.
                Collections.reverse(selected);
                for (BookEntry bookEntry : (ArrayList<BookEntry>)selected) {
                    tasks.remove(bookEntry);
                    tasks.add(target, bookEntry);
                }
            }
            TaskList.reindex();
            return;
        }
    }

    /**
     * After reindex, every entry already in the list has a priority one higher than before.
     */
    public static void addFirst(BookEntry bookEntry) {
        Object lock = tasks;
        synchronized (lock) {
            tasks.add(0, bookEntry);
            TaskList.reindex();
        }
    }

    public static void remove(BookEntry bookEntry) {
        Object lock = tasks;
        synchronized (lock) {
            tasks.remove(bookEntry);
            TaskList.reindex();
        }
    }

    public static void clearType(int type) {
        TaskList.removeAll(TaskList.tasksByType(type));
    }

    public static ArrayList getByType(int type) {
        return TaskList.tasksByType(type);
    }

    /**
     * Removes one occurrence per excluded entry from a fresh filtered list; the shared list is
     * untouched.
     */
    public static ArrayList tasksExcluding(int type, ArrayList excluded) {
        ArrayList list = TaskList.tasksByType(type);
        for (BookEntry bookEntry : (ArrayList<BookEntry>)excluded) {
            list.remove(bookEntry);
        }
        return list;
    }

    public static int indexOf(BookEntry bookEntry) {
        Object lock = tasks;
        synchronized (lock) {
            return tasks.indexOf(bookEntry);
        }
    }

    /**
     * Titles match ignoring case; the first hit in list order is returned, or null.
     */
    public static BookEntry findByTypeAndName(int type, String name) {
        for (BookEntry bookEntry : TaskList.snapshot()) {
            if (type != bookEntry.type || name.compareToIgnoreCase(bookEntry.title) != 0) continue;
            return bookEntry;
        }
        return null;
    }

    public static BookEntry findByUrlSuffix(String suffix) {
        for (BookEntry bookEntry : TaskList.snapshot()) {
            // Only entries with type below 2 are matched by URL suffix.
            if (bookEntry.type >= 2 || !bookEntry.title.endsWith(suffix)) continue;
            return bookEntry;
        }
        return null;
    }

    public static String[] getHostNames() {
        String[] names;
        try {
            ArrayList list = new ArrayList();
            for (BookEntry bookEntry : TaskList.snapshot()) {
                if (bookEntry.type >= 2) continue;
                String name;
                if (bookEntry.title.startsWith("http://")) {
                    name = bookEntry.title.substring(7);
                } else if (bookEntry.title.startsWith("https://")) {
                    name = bookEntry.title.substring(8);
                } else {
                    name = bookEntry.title;
                }
                boolean unique = true;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (name.compareTo((String)iterator.next()) != 0) continue;
                    unique = false;
                    break;
                }
                if (!unique) continue;
                list.add(name);
            }
            names = (String[])list.toArray(new String[list.size()]);
        }
        catch (Throwable throwable) {
            names = new String[]{};
        }
        return names;
    }

}
