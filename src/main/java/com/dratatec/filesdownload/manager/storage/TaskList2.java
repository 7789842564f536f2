/*
 * Keeps the app's ordered list of download items in one static ArrayList. That list also serves as
 * the lock for every direct read or change, while most queries loop over a clone from copyTasks
 * and hold no lock while they call into items. After each insert, removal or reorder, reindex
 * writes each item's list index into its order field, which serialize saves and loadAll sorts by.
 * Items are chosen by mode, category and status: 1 running, 3 waiting, 0 stopped, and 2 or 4 the
 * ones mode 1 holds. Starts go through DownloadItem.start, which checks the concurrent and
 * per-host limits itself.
 */
package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.Main;
import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.R;
import com.dratatec.filesdownload.manager.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class TaskList2 {

	/**
	 * Every direct access synchronizes on this object, and its index order is what reindex copies
	 * into each item's order.
	 */
	private static ArrayList tasks = new ArrayList();
	/**
	 * The last value of Pref.currentLoads seen by onPrefChanged; it is -1 until the first call,
	 * which only records the value.
	 */
	private static int lastPrefValue = -1;

	// -------------------------------------------------------------------------
	// copy / filter helpers
	// -------------------------------------------------------------------------

	/** Returns a thread-safe snapshot copy of the task list. */
	public static ArrayList<DownloadItem> copyTasks() {
		synchronized (tasks) {
			// ArrayList.clone is shallow, so the items are shared and only the list is new; adds
			// and removals made later don't disturb a loop over the copy.
			return (ArrayList) tasks.clone();
		}
	}

	public static ArrayList filterByMode(int mode) {
		ArrayList result = new ArrayList();
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Mode 0 keeps items whose status is neither 2 nor 4, mode 1 keeps only those two, and
			// any other mode gives an empty list.
			if ((mode == 0 && task.status != 2 && task.status != 4)
					|| (mode == 1 && (task.status == 2 || task.status == 4))) {
				result.add(task);
			}
		}
		return result;
	}

	public static ArrayList filter(int mode, int category) {
		return filterByKeyword(mode, category, null);
	}

	public static ArrayList filterByKeyword(int mode, int category,
			String keyword) {
		ArrayList result = new ArrayList();
		ArrayList tasks = copyTasks();

		for (DownloadItem task : (ArrayList<DownloadItem>) tasks) {
			// Category 7 matches every category. With Pref.listFlag set, mode is ignored and
			// Main.filterOne alone picks the status: 0 any, 1 stopped, 2 running or waiting, 3
			// status 4, 4 status 2. Without it, mode 0 uses filterOne (1, 2, or 0 for anything but
			// 2 and 4), and mode 1 uses Main.filterTwo (3 for status 4, 4 for status 2, 0 for
			// both). The keyword is matched against the lower-cased name, so it only matches when
			// passed in lower case.
			if ((category == 7 || task.category == category)
					&& ((Pref.listFlag
							&& (Main.filterOne == 0
									|| (Main.filterOne == 1 && task.status == 0)
									|| (Main.filterOne == 2 && (task.status == 1 || task.status == 3))
									|| (Main.filterOne == 3 && task.status == 4) || (Main.filterOne == 4 && task.status == 2))) || (!Pref.listFlag
							&& ((mode == 0 && ((Main.filterOne == 1 && task.status == 0)
									|| (Main.filterOne == 2 && (task.status == 1 || task.status == 3)) || (Main.filterOne == 0 && task.status != 2 && task.status != 4)))
									|| (mode == 1 && ((Main.filterTwo == 3 && task.status == 4)
											|| (Main.filterTwo == 4 && task.status == 2) || (Main.filterTwo == 0 && (task.status == 2 || task.status == 4)))))))
					&& (keyword == null || (keyword != null && task.name
							.toLowerCase().contains(keyword)))) {
				result.add(task);
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------
	// download state queries
	// -------------------------------------------------------------------------

	public static ArrayList<DownloadItem> getDownloading() {
		ArrayList result = new ArrayList();
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			if (task.status == 1) {
				result.add(task);
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------
	// reordering
	// -------------------------------------------------------------------------

	private static void reindex() {
		synchronized (tasks) {
			// Runs after every change of order so that order equals the list index, which
			// compareTo, the move methods and serialize rely on.
			for (int i = 0; i != tasks.size(); ++i) {
				((DownloadItem) tasks.get(i)).order = i;
			}
		}
	}

	/**
	 * Move all tasks matching {@code mode}/{@code category} that are in
	 * {@code selected} down by one position (or to the bottom).
	 */
	public static void moveDown(int mode, int category, ArrayList selected,
			boolean toBottom) {
		synchronized (tasks) {
			ArrayList visible = new ArrayList();
			ArrayList sorted = (ArrayList) selected.clone();

			for (DownloadItem task : (ArrayList<DownloadItem>) sorted) {
				// order is refreshed from the live list first, so the sort puts the selection in
				// list order; for example, items at indexes 5, 2, 8 sort to 2, 5, 8.
				task.order = indexOf(task);
			}
			Collections.sort(sorted, null);

			if (!toBottom) {
				// The selection is reversed so the lowest item moves first and frees the slot
				// below it for the one above. A neighbour that is itself selected is never
				// swapped, so with B and C selected and C last in the view, neither moves.
				Collections.reverse(sorted);
				for (DownloadItem selTask : (ArrayList<DownloadItem>) sorted) {
					visible.clear();
					// The view is rebuilt for each item because the previous swap changed the
					// order. Neighbours are taken from the view, so hidden items between them keep
					// their places.
					visible.addAll(filter(mode, category));

					int pos = visible.indexOf(selTask);
					if (pos != -1 && pos != visible.size() - 1) {
						DownloadItem next = (DownloadItem) visible.get(pos + 1);
						if (!sorted.contains(next)) {
							int indexA = tasks.indexOf(selTask);
							int indexB = tasks.indexOf(next);
							tasks.set(indexB, selTask);
							tasks.set(indexA, next);
						}
					}
				}
			} else {
				visible.clear();
				visible.addAll(filter(mode, category));
				if (visible.size() == 0)
					return;
				// Each selected item is removed and reinserted at the last visible item's index,
				// in ascending order. With A,B,C,D all visible, A and B selected, and anchor 3,
				// this gives B,C,D,A and then C,D,A,B.
				int anchor = tasks.indexOf(visible.get(visible.size() - 1));
				for (DownloadItem task : (ArrayList<DownloadItem>) sorted) {
					tasks.remove(task);
					tasks.add(anchor, task);
				}
			}
			reindex();
		}
	}

	/**
	 * Move all tasks matching {@code mode}/{@code category} that are in
	 * {@code selected} up by one position (or to the top).
	 */
	public static void moveUp(int mode, int category, ArrayList selected,
			boolean toTop) {
		synchronized (tasks) {
			ArrayList visible = new ArrayList();
			ArrayList sorted = (ArrayList) selected.clone();

			for (DownloadItem task : (ArrayList<DownloadItem>) sorted) {
				task.order = indexOf(task);
			}
			Collections.sort(sorted, null);

			if (!toTop) {
				// Ascending order here, so the topmost item moves first and frees the slot above
				// for the next one; selected neighbours are never swapped with.
				for (DownloadItem selTask : (ArrayList<DownloadItem>) sorted) {
					visible.clear();
					visible.addAll(filter(mode, category));

					int pos = visible.indexOf(selTask);
					if (pos != -1 && pos != 0) {
						DownloadItem prev = (DownloadItem) visible.get(pos - 1);
						if (!sorted.contains(prev)) {
							int indexA = tasks.indexOf(selTask);
							int indexB = tasks.indexOf(prev);
							tasks.set(indexB, selTask);
							tasks.set(indexA, prev);
						}
					}
				}
			} else {
				visible.clear();
				visible.addAll(filter(mode, category));
				if (visible.size() == 0)
					return;
				// Reinserting the selection in descending order at the first visible item's index
				// leaves it on top in its old order. With A,B,C,D visible and C and D selected, D
				// goes to index 0 (D,A,B,C) and then C does, giving C,D,A,B.
				int anchor = tasks.indexOf(visible.get(0));
				Collections.reverse(sorted);
				for (DownloadItem task : (ArrayList<DownloadItem>) sorted) {
					tasks.remove(task);
					tasks.add(anchor, task);
				}
			}
			reindex();
		}
	}

	// -------------------------------------------------------------------------
	// search / lookup
	// -------------------------------------------------------------------------

	public static ArrayList filterAll(int mode, int category) {
		return filterByKeyword(mode, category, null);
	}

	
	public static ArrayList filterExcluding(int mode, int category,
			ArrayList excluded) {
		// Entries of excluded that are not in the result are ignored by remove.
		ArrayList result = filterByKeyword(mode, category, null);
		for (DownloadItem task : (ArrayList<DownloadItem>) excluded) {
			result.remove(task);
		}
		return result;
	}

	
	public static DownloadItem findByName(String name) {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Returns the first item in list order whose name equals the argument, ignoring case,
			// or null when none does.
			if (name.compareToIgnoreCase(task.name) == 0)
				return task;
		}
		return null;
	}

	public static DownloadItem findByUrl(String url) {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			if (url.compareToIgnoreCase(task.url) == 0)
				return task;
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// counts
	// -------------------------------------------------------------------------

	public static int countWithStatus(int status) {
		int count = 0;
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			if (status == task.status)
				++count;
		}
		return count;
	}

	/**
	 * Counts items that belong to {@code category} and have {@code status}.
	 * Pass 7 for {@code category} to match all categories, -1 for
	 * {@code status} to match any status.
	 */
	public static int countMatching(int category, int status) {
		int count = 0;
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			if ((category == task.category || category == 7)
					&& (status == task.status || status == -1))
				++count;
		}
		return count;
	}

	/**
	 * Returns how many active tasks target the same server as
	 * {@code host}.
	 */
	public static int countSameServer(String host) {
		int count = 0;
		// Items are grouped by the HostEntry that their domain maps to, compared by identity, so
		// every host whose lookup returns the same entry counts together; a host with no entry
		// gives 0.
		HostEntry hostEntry = HostRegistry.findByDomain(host);
		if (hostEntry != null) {
			for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
				if (task.status == 1
						&& hostEntry == HostRegistry.findByDomain(AppUtil.hostOf(task.url)))
					++count;
			}
		}
		return count;
	}

	// -------------------------------------------------------------------------
	// misc helpers
	// -------------------------------------------------------------------------

	public static void clearFlags() {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			task.checked = false;
		}
	}

	
	public static void cancelAllNotifications() {
		try {
			AppUtil.ensureChannel();
			AppUtil.notificationManager.cancelAll();
		} catch (Throwable ignored) {
		}
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Each item's builder is cleared as well, as cancelNotification does for a single
			// item.
			task.notificationBuilder = null;
		}
	}

	// -------------------------------------------------------------------------
	// bulk actions
	// -------------------------------------------------------------------------

	/**
	 * Stops and deletes tasks matching {@code mode}/{@code category}. When
	 * {@code statusFilter} != -1 only tasks with that exact status are deleted.
	 */
	public static void stopAndDeleteMatching(int mode, int category,
			int statusFilter) {
		ArrayList removed = new ArrayList();
		for (DownloadItem task : (ArrayList<DownloadItem>) filter(mode,
				category)) {
			if (statusFilter == -1 || task.status == statusFilter) {
				// stop takes the item out of the list, and its row is then deleted on a background
				// thread by the rowId it still holds.
				task.stop();
				removed.add(task);
			}
		}
		reindex();
		LinkStore.deleteAsync(removed);
	}

	/**
	 * Stops and deletes all tasks in {@code targets} asynchronously, clears the
	 * list.
	 */
	public static void deleteTasks(ArrayList targets) {
		if (targets.size() != 0) {
			// The clone goes to the background thread because targets is cleared right after,
			// possibly before that thread runs.
			ArrayList copy = (ArrayList) targets.clone();
			for (DownloadItem task : (ArrayList<DownloadItem>) copy) {
				task.stop();
			}
			reindex();
			LinkStore.deleteAsync(copy);
			targets.clear();
		}
	}

	// -------------------------------------------------------------------------
	// delete task groups in the background
	// -------------------------------------------------------------------------

	public static void deleteKeepingFiles(ArrayList targets) {
		deleteInBackground(targets, false);
	}

	public static void deleteWithFiles(ArrayList targets) {
		deleteInBackground(targets, true);
	}

	/**
	 * Sorts {@code input} and spawns a background {@link DeleteDownloadsThread} to handle
	 * it, then clears the caller's list.
	 */
	private static void deleteInBackground(ArrayList input, boolean deleteFiles) {
		if (input.size() != 0) {
			// The sort uses each item's order, so the thread receives the items in list order.
			Collections.sort(input, null);
			ArrayList copy = (ArrayList) input.clone();
			new DeleteDownloadsThread(copy, deleteFiles).start();
			input.clear();
		}
	}

	// -------------------------------------------------------------------------
	// start all variants
	// -------------------------------------------------------------------------

	/** Starts every task with status 0 or 4. */
	public static void startAll() {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Each start checks the limits, so items beyond them become waiting (status 3) instead
			// of running.
			if (task.status == 0 || task.status == 4)
				task.start();
		}
	}

	/** Starts stopped tasks matching {@code category}. */
	public static void startGroup(int category) {
		for (DownloadItem task : (ArrayList<DownloadItem>) filterByKeyword(0,
				category, null)) {
			if (task.status == 0)
				task.start();
		}
	}

	/** Starts stopped tasks among the unfinished ones. */
	public static void startVisible() {
		for (DownloadItem task : (ArrayList<DownloadItem>) filterByMode(0)) {
			if (task.status == 0)
				task.start();
		}
	}

	// -------------------------------------------------------------------------
	// reset variants (set status back to stopped)
	// -------------------------------------------------------------------------

	public static void resetPaused() {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Unlike stop, this leaves items in the list and keeps their notifications.
			if (task.status == 1 || task.status == 3)
				task.status = 0;
		}
	}

	public static void resetGroup(int category) {
		for (DownloadItem task : (ArrayList<DownloadItem>) filterByKeyword(0,
				category, null)) {
			if (task.status == 1 || task.status == 3)
				task.status = 0;
		}
	}

	public static void resetVisible() {
		for (DownloadItem task : (ArrayList<DownloadItem>) filterByMode(0)) {
			if (task.status == 1 || task.status == 3)
				task.status = 0;
		}
	}

	// -------------------------------------------------------------------------
	// preference-driven queue adjustment
	// -------------------------------------------------------------------------

	/**
	 * Adjusts the set of active tasks when the concurrent-download limit has
	 * changed: pauses excess tasks or resumes waiting ones accordingly.
	 */
	public static void onPrefChanged() {
		int newValue = Pref.currentLoads();

		// The first call only records the limit, so nothing is started or paused until the value
		// changes.
		if (lastPrefValue == -1) {
			lastPrefValue = newValue;
			return;
		}
		if (lastPrefValue == newValue)
			return;

		lastPrefValue = newValue;

		int activeCount = countWithStatus(1);

		// When the limit rose, waiting items are started in list order while fewer than the limit
		// are running. The count is taken again before each start because a start may add one; for
		// example, a limit of 3 with 1 running starts at most two.
		if (activeCount < lastPrefValue && countWithStatus(3) != 0) {
			for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
				if (task.status == 3) {
					if (countWithStatus(1) < lastPrefValue) {
						task.start();
					} else {
						return;
					}
				}
			}
		} else if (activeCount > lastPrefValue) {
			// When it fell, running items from the end of the list are set to waiting until only
			// the limit is running, so the earliest keep going; a limit of 2 with 4 running marks
			// the last two as waiting.
			ArrayList snapshot = copyTasks();
			int i = snapshot.size() - 1;
			while (i != -1) {
				DownloadItem task = (DownloadItem) snapshot.get(i);
				if (task.status == 1) {
					if (countWithStatus(1) > lastPrefValue) {
						task.status = 3;
					} else {
						return;
					}
				}
				--i;
			}
		}
	}

	// -------------------------------------------------------------------------
	// queue management / CRUD
	// -------------------------------------------------------------------------

	/** Starts the first waiting task that can be started. */
	public static void startNextWaiting() {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Stops at the first item whose start succeeds, so each call starts at most one
			// waiting item; items refused by the limits stay waiting.
			if (task.status == 3 && task.start())
				return;
		}
	}

	// -------------------------------------------------------------------------
	// basic list operations
	// -------------------------------------------------------------------------

	public static void clearAll() {
		synchronized (tasks) {
			tasks.clear();
		}
	}

	public static void addTasks(ArrayList incoming) {
		synchronized (tasks) {
			// A Pref.downAdd of 0 puts new items at the head of the list, and any other value puts
			// them at the end.
			if (Pref.downAdd == 0)
				tasks.addAll(0, incoming);
			else
				tasks.addAll(incoming);
			reindex();
		}
	}

	public static void addTask(DownloadItem task) {
		synchronized (tasks) {
			if (Pref.downAdd == 0)
				tasks.add(0, task);
			else
				tasks.add(task);
			reindex();
		}
	}

	public static void removeTask(DownloadItem task) {
		synchronized (tasks) {
			// Removing an item that is not in the list changes nothing but still reindexes.
			tasks.remove(task);
			reindex();
		}
	}

	public static int count() {
		synchronized (tasks) {
			return tasks.size();
		}
	}

	public static int indexOf(DownloadItem task) {
		synchronized (tasks) {
			return tasks.indexOf(task);
		}
	}

	public static DownloadItem getTask(int index) {
		synchronized (tasks) {
			// ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to count()-1.
			return (DownloadItem) tasks.get(index);
		}
	}

	// -------------------------------------------------------------------------
	// misc accessor helpers
	// -------------------------------------------------------------------------

	public static String[] getNames() {
		try {
			ArrayList names = new ArrayList();
			for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
				names.add(task.name);
			}
			// Any failure while collecting gives an empty array instead of an exception.
			return (String[]) names.toArray(new String[names.size()]);
		} catch (Throwable e) {
			return new String[0];
		}
	}

	public static void clearFailedPaths() {
		for (DownloadItem task : (ArrayList<DownloadItem>) copyTasks()) {
			// Only status 4 items whose remark exactly equals the cantCreateFolder string,
			// compared case-sensitively, have their path emptied.
			if (task.status == 4
					&& task.remark.compareTo(AppUtil.getString(R.string.cantCreateFolder)) == 0)
				task.path = "";
		}
	}
}
