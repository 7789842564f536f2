/*
 * Feeds a filtered task list to a list view. notifyDataSetChanged refilters and sorts tasks from
 * TaskList2, and getView binds each task to a row with a status icon, texts and a one-pixel-high
 * progress bar drawn into a bitmap. periodicRefresh and refreshVisibleItems share refreshTicks as
 * a skip counter. periodicRefresh refreshes both list adapters, the pager and the menu, rebuilds
 * the options menu when the task count changes, and scrolls to a pending item. Tapping either half
 * of a row toggles that task's selection.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.ArrayList;
import java.util.Collections;

final class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Calls skipped since the last update, counted by both refresh methods together.
	 */
	public int refreshTicks;
	/**
	 * Task count at the last update; compared with Main.itemCount to decide whether the options
	 * menu is rebuilt.
	 */
	public int itemCount;
	public int selectedIndex;
	/**
	 * Type icons indexed by DownloadItem.category, so a category must lie in 0 to 6.
	 */
	private int[] iconIds;
	private LayoutInflater inflater;
	/**
	 * Current filtered and sorted rows; notifyDataSetChanged replaces the whole list.
	 */
	private ArrayList items;
	private DownloadItem tempItem;
	private DownloadItem selectedItem;
	private DownloadItem currentItem;
	/**
	 * Last known connectivity: 0 means not checked yet, 1 online, 2 offline.
	 */
	private int modeState;
	private int newMode;
	/**
	 * Gated passes since the last connectivity check.
	 */
	private int tickCounter;
	/**
	 * Gated passes since the menu adapter was last notified while groups are filtered.
	 */
	private int refreshCounter;

	private DownloadListAdapter() {
		iconIds = new int[] { R.drawable.ic_file_grey600_24dp,
				R.drawable.ic_music_note_grey600_24dp,
				R.drawable.ic_movie_grey600_24dp,
				R.drawable.ic_computer_grey600_24dp,
				R.drawable.ic_image_grey600_24dp,
				R.drawable.ic_book_grey600_24dp,
				R.drawable.ic_file_documents_grey600_24dp };
		items = new ArrayList();
		modeState = 0;
		newMode = 0;
		tickCounter = 0;
		refreshCounter = 0;
		refreshTicks = 0;
		itemCount = 0;
		selectedIndex = 0;
	}

	DownloadListAdapter(byte unused) {
		this();
	}

	/**
	 * Runs on every tick; does real work only when Main.listIdle is set or more than 60 ticks have
	 * passed, then resets the counter and sets Main.listIdle true again.
	 */
	public final void periodicRefresh() {
		boolean updatePending = Main.listIdle || refreshTicks > 60;
		if (updatePending) {
			Main.listIdle = true;
			refreshTicks = 0;
			if (Main.fragments[0] != null)
				Main.fragments[0].adapter.notifyDataSetChanged();
			if (Main.fragments[1] != null)
				Main.fragments[1].adapter.notifyDataSetChanged();
			if (Main.pagerAdapter != null)
				Main.pagerAdapter.notifyDataSetChanged();
			if (Main.groupsFiltered) {
				// With refreshCounter running 0, 1, 2, 3, the menu is notified on every fourth
				// gated pass.
				if (refreshCounter > 2) {
					Main.menuAdapter.notifyDataSetChanged();
					refreshCounter = 0;
				} else {
					refreshCounter++;
				}
			} else if (Main.categoryIndex == 3 && Pref.profileFlag) {
				// re-check connectivity every few ticks and redraw the menu when it changes
				if (modeState != 0) {
					// Connectivity is checked again when tickCounter reaches 6, and the menu is
					// redrawn only if the state flipped.
					tickCounter++;
					if (tickCounter > 5) {
						tickCounter = 0;
						if (AppUtil.isOnline()) {
							newMode = 1;
						} else {
							newMode = 2;
						}
						if (newMode != modeState) {
							modeState = newMode;
							Main.menuAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// The first pass only records the state, without redrawing.
					if (AppUtil.isOnline()) {
						modeState = 1;
					} else {
						modeState = 2;
					}
				}
			}
			// The options menu is rebuilt only when the count of tasks changes; a failure
			// there is ignored.
			itemCount = TaskList2.copyTasks().size();
			if (Main.itemCount != itemCount) {
				try {
					Main.itemCount = itemCount;
					Main.activity.invalidateOptionsMenu();
				} catch (Throwable e) {
					// ignored
				}
			}
			// scroll to the pending item unless it is already visible
			if ((Main.fullMode == 0 && Main.cachedItemOne != null)
					|| (Main.fullMode == 1 && Main.cachedItemTwo != null)) {
				// Each list has its own pending item: cachedItemOne for list 0 and cachedItemTwo
				// for list 1.
				if (Main.fullMode == 0) {
					selectedItem = Main.cachedItemOne;
				} else {
					selectedItem = Main.cachedItemTwo;
				}
				selectedIndex = items.indexOf(selectedItem);
				// An item missing from the filtered rows (index -1) is not scrolled to, but its
				// pending slot is still cleared below.
				if (selectedIndex != -1) {
					boolean wasVisible = false;
					int cfv = Main.fragments[Main.fullMode].listView
							.getFirstVisiblePosition();
					int clv = Main.fragments[Main.fullMode].listView
							.getLastVisiblePosition();
					// Scans the visible positions and stops at the first one that shows the item;
					// if none does, wasVisible ends false.
					for (int n = cfv; n <= clv; n++) {
						if (Main.fragments[Main.fullMode].listView.getItemAtPosition(n) == selectedItem) {
							wasVisible = true;
						} else {
							wasVisible = false;
						}
						if (wasVisible)
							break;
					}
					// For example, an item at index 40 while rows 0 to 9 are visible moves the
					// list to row 40.
					if (!wasVisible)
						Main.fragments[Main.fullMode].listView
								.setSelection(selectedIndex);
				}
				// Cleared after one attempt, so a pending item is scrolled to at most once.
				if (Main.fullMode == 0)
					Main.cachedItemOne = null;
				else
					Main.cachedItemTwo = null;
			}
		} else {
			// After 61 skipped calls across both methods, the next call runs even if listIdle is
			// false.
			refreshTicks++;
		}
	}

	/**
	 * Under the same gate, rebinds only the visible rows of list 0 whose item has status 1 or
	 * phase 11 or 15. It passes each row's current child view, so getView updates it in place
	 * without refreshing the whole list. The child index is position minus first visible: position
	 * 12 with first visible 10 is child 2.
	 */
	public final void refreshVisibleItems() {
		boolean updatePending = Main.listIdle || refreshTicks > 60;
		if (updatePending) {
			Main.listIdle = true;
			refreshTicks = 0;
			int cfv = Main.fragments[0].listView.getFirstVisiblePosition();
			int clv = Main.fragments[0].listView.getLastVisiblePosition();
			for (int j = cfv; j <= clv; j++) {
				tempItem = (DownloadItem) Main.fragments[0].listView
						.getItemAtPosition(j);
				if (tempItem != null
						&& (tempItem.status == 1 || tempItem.phase == 11 || tempItem.phase == 15)) {
					Main.fragments[0].adapter.getView(j,
							Main.fragments[0].listView.getChildAt(j - cfv),
							Main.fragments[0].listView);
				}
			}
		} else {
			refreshTicks++;
		}
	}

	/**
	 * Refilters before notifying: the adapter of fragments[0] takes list 0 and any other adapter
	 * takes list 1, narrowed by Main.viewType and Main.pendingQuery. Sort orders 0, 1, 2, 3 and 5
	 * pick a comparator; any other value keeps the filter's order. Errors from the base
	 * notification are ignored.
	 */
	@Override
	public final void notifyDataSetChanged() {
		items = TaskList2.filterByKeyword(this != Main.fragments[0].adapter ? 1 : 0, Main.viewType,
				Main.pendingQuery);
		switch (Main.sortOrder) {
		case 0:
			Collections.sort(items, new NameAscComparator(this));
			break;
		case 1:
			Collections.sort(items, new NameDescComparator(this));
			break;
		case 2:
			Collections.sort(items, new SizeDescComparator(this));
			break;
		case 3:
			Collections.sort(items, new SizeAscComparator(this));
			break;
		case 5:
			Collections.sort(items, new ValueDescComparator(this));
			break;
		}
		try {
			super.notifyDataSetChanged();
		} catch (Throwable e) {
			// ignored
		}
	}

	/**
	 * Reuses view only when it carries a ViewHolder tag; an index past the rows, or any error
	 * while binding, returns the shared ViewHolder.emptyView instead.
	 */
	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		View scrollerView;
		final int pi;
		// The inflater is taken from Main's activity on the first call and kept.
		if (inflater == null) {
			inflater = Main.activity.getLayoutInflater();
		}
		if (index >= items.size()) {
			scrollerView = ViewHolder.emptyView;
		} else
			try {
				currentItem = (DownloadItem) items.get(index);
				ViewHolder holder = null;
				if (view != null) {
					holder = (ViewHolder) view.getTag();
				}
				// A recycled view without a holder is dropped, and a new row is inflated.
				if (holder == null) {
					view = null;
				}
				if (view == null) {
					view = inflater.inflate(R.layout.download_item, null);
					holder = new ViewHolder();
					holder.titleView = (TextView) view
							.findViewById(R.id.download_item_title);
					holder.sizeView = (TextView) view
							.findViewById(R.id.download_item_layout_size);
					holder.statusView = (TextView) view
							.findViewById(R.id.download_item_status);
					holder.detailView = (TextView) view
							.findViewById(R.id.download_item_detail);
					holder.barImage = (ImageView) view
							.findViewById(R.id.download_item_progress);
					holder.statusIcon = (ImageView) view
							.findViewById(R.id.download_item_icon);
					holder.typeIcon = (ImageView) view
							.findViewById(R.id.download_item_file_type);
					holder.leftRow = (RelativeLayout) view
							.findViewById(R.id.download_item_left);
					holder.rightRow = (RelativeLayout) view
							.findViewById(R.id.download_item_right);
					// The bitmap is barWidth plus one pixels wide and one pixel high; FIT_XY
					// stretches it over the image view, so a one-pixel strip is enough.
					holder.barBitmap = Bitmap.createBitmap(
							holder.barWidth + 1, 1, Bitmap.Config.ARGB_8888);
					holder.barCanvas = new Canvas(holder.barBitmap);
					holder.barImage.setScaleType(ImageView.ScaleType.FIT_XY);
					view.setTag(holder);
					// Clearing checked forces the colors below to be applied to the new row.
					currentItem.checked = false;
					// Below SDK 14 the tap areas are hidden and selection is shown by title color;
					// from 14 on, the halves toggle selection and the row uses the activated
					// state.
					if (Build.VERSION.SDK_INT < 14) {
						holder.leftRow.setVisibility(View.GONE);
						holder.rightRow.setVisibility(View.GONE);
					} else {
						holder.leftRow.setOnClickListener(this);
						holder.rightRow.setOnClickListener(this);
					}
				}
				// Pref colors are applied once per item, until a newly inflated row clears checked
				// again.
				if (!currentItem.checked) {
					currentItem.checked = true;
					Main.setTextColorIfChanged(holder.titleView, Pref.nameColor);
					Main.setTextColorIfChanged(holder.sizeView, Pref.infoColor);
					Main.setTextColorIfChanged(holder.statusView,
							Pref.infoColor);
					Main.setTextColorIfChanged(holder.detailView,
							Pref.infoColor);
					holder.bgPaint.setColor(Pref.backColor);
					holder.donePaint.setColor(Pref.progColor);
					holder.progressPaint.setColor(Pref.cretColor);
				}
				if (Build.VERSION.SDK_INT < 14) {
					pi = Main.selectedItems.indexOf(currentItem);
					Main.setTextColorIfChanged(holder.titleView,
							pi != -1 ? ViewHolder.activeColor : Pref.nameColor);
					Main.setHighlight(holder.titleView, pi != -1);
				} else {
					// The item is stored on both halves under menu_back, so onClick knows which
					// task was tapped.
					holder.leftRow.setTag(R.id.menu_back, currentItem);
					holder.rightRow.setTag(R.id.menu_back, currentItem);
					view.setActivated(Main.selectedItems.contains(currentItem));
				}
				Main.setTextIfChanged(holder.titleView, currentItem.name);
				Main.setIconRes(holder.typeIcon,
						iconIds[currentItem.category]);
				// The full bar width is first filled with the background, which erases the
				// previous item's progress; each branch may then draw progress over it.
				holder.barCanvas.drawRect(0.0f, 0.0f, holder.barWidth, 1.0f,
						holder.bgPaint);
				// Phases are tested before status, so a task in any phase from 10 to 17 shows that
				// phase whatever its status; phase 10 reads interrupted when cancelled is set, and
				// cancelled otherwise.
				if (currentItem.phase == 10) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_close_grey600_24dp);
					Main.setStateText(
							holder.statusView,
							currentItem.cancelled ? R.string.download_item_status_interrupted
									: R.string.download_item_status_cancelled);
					Main.setTextIfChanged(holder.sizeView, "");
					Main.setTextIfChanged(holder.detailView, "");
				} else if (currentItem.phase == 12
						|| currentItem.phase == 14) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_alert_grey600_24dp);
					Main.setStateText(holder.statusView,
							R.string.download_item_status_failed_storage);
					Main.setTextIfChanged(holder.sizeView, "");
					Main.setTextIfChanged(holder.detailView, "");
				} else if (currentItem.phase == 15
						|| currentItem.phase == 16
						|| currentItem.phase == 17) {
					// Phases 15 to 17 show copied bytes against copySize; only phase 15 draws a
					// bar.
					Main.setTextIfChanged(holder.sizeView,
							AppUtil.formatSize(currentItem.copiedBytes));
					Main.setTextIfChanged(holder.detailView,
							AppUtil.formatSize(currentItem.copySize));
					if (currentItem.phase == 15) {
						Main.setIconRes(holder.statusIcon,
								R.drawable.ic_alert_grey600_24dp);
						Main.setStateText(holder.statusView,
								R.string.title_copy_waiting);
						// Filled width is barWidth*copiedBytes/copySize; with barWidth 200, copiedBytes
						// 50 and copySize 100 it is 100 pixels.
						holder.barCanvas.drawRect(
								0.0f,
								0.0f,
								(holder.barWidth * currentItem.copiedBytes / currentItem.copySize),
								1.0f, holder.progressPaint);
					} else if (currentItem.phase == 16) {
						Main.setIconRes(holder.statusIcon,
								R.drawable.ic_alert_grey600_24dp);
						Main.setStateText(holder.statusView,
								R.string.title_copy_moving);
					} else if (currentItem.phase == 17) {
						Main.setIconRes(holder.statusIcon,
								R.drawable.ic_alert_grey600_24dp);
						Main.setStateText(holder.statusView,
								R.string.title_copy_deleting);
					}
				} else if (currentItem.phase == 11) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_alert_grey600_24dp);
					Main.setStateText(holder.statusView,
							R.string.title_scan_running);
					Main.setTextIfChanged(holder.sizeView,
							AppUtil.formatSize(currentItem.copiedBytes));
					Main.setTextIfChanged(holder.detailView,
							AppUtil.formatSize(currentItem.totalSize));
					// A total of 0 draws no bar.
					if (currentItem.totalSize != 0)
						holder.barCanvas
								.drawRect(
										0.0f,
										0.0f,
										(holder.barWidth * currentItem.copiedBytes / currentItem.totalSize),
										1.0f, holder.progressPaint);
				} else if (currentItem.phase == 13) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_alert_grey600_24dp);
					Main.setStateText(holder.statusView,
							R.string.title_scan_canceled);
					Main.setTextIfChanged(holder.sizeView, "");
					Main.setTextIfChanged(holder.detailView, "");
				} else if (currentItem.status == 3) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_alert_circle_grey600_24dp);
					Main.setStateText(holder.statusView,
							R.string.download_item_status_extended);
					Main.setTextIfChanged(holder.sizeView, "");
					Main.setTextIfChanged(holder.detailView, "");
				} else if (currentItem.status == 4) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_cancel_grey600_24dp);
					// An empty remark shows the standard deleted text; otherwise the remark itself
					// is shown.
					if (currentItem.remark.length() == 0) {
						Main.setStateText(
								holder.statusView,
								R.string.download_item_status_deleted);
					} else {
						Main.setTextIfChanged(holder.statusView,
								currentItem.remark);
					}
					Main.setTextIfChanged(holder.sizeView, "");
					Main.setTextIfChanged(holder.detailView, "");
				} else if (currentItem.status == 2) {
					Main.setIconRes(holder.statusIcon,
							R.drawable.ic_check_grey600_24dp);
					Main.setTextIfChanged(holder.statusView,
							AppUtil.formatTime(currentItem.timeLeft));
					Main.setTextIfChanged(holder.sizeView,
							AppUtil.formatSize(currentItem.downloadedBytes));
					Main.setTextIfChanged(
							holder.detailView,
							AppUtil.formatRate(currentItem.speed).toString());
					// Status 2 shows speed and downloaded size with a full bar in the done color.
					holder.barCanvas.drawRect(0.0f, 0.0f, holder.barWidth,
							1.0f, holder.donePaint);
				} else {
					// Status 0 and 1 set their own icon; any other status keeps the icon from the
					// row's previous bind.
					if (currentItem.status == 0) {
						Main.setIconRes(holder.statusIcon,
								R.drawable.ic_clock_grey600_24dp);
					} else if (currentItem.status == 1) {
						Main.setIconRes(holder.statusIcon,
								R.drawable.ic_close_grey600_24dp);
					}
					if (currentItem.cancelled
							&& currentItem.status == 1) {
						Main.setStateText(
								holder.statusView,
								R.string.download_item_status_interrupted);
						Main.setTextIfChanged(holder.sizeView, "");
						Main.setTextIfChanged(holder.detailView, "");
					} else if (currentItem.phase == 18) {
						// For priority 2 the text is the pending string, then " 2 ", then the
						// active-tasks string.
						Main.setTextIfChanged(
								holder.statusView,
								AppUtil.getString(R.string.pending)
										+ " "
										+ currentItem.priority
										+ " "
										+ AppUtil.getString(R.string.active_tasks));
						Main.setTextIfChanged(holder.sizeView, "");
						Main.setTextIfChanged(holder.detailView, "");
					} else {
						Main.setTextIfChanged(holder.statusView,
								AppUtil.formatTime(currentItem.timeLeft));
						// A totalSize of 0 means the size is unknown, so only downloaded bytes and
						// current speed are shown and no bar is drawn.
						if (currentItem.totalSize == 0L) {
							Main.setTextIfChanged(holder.sizeView, AppUtil.formatSize(currentItem.segments.downloadedBytes()));
							Main.setTextIfChanged(holder.detailView, AppUtil.formatRate(currentItem.speed).toString());
						} else {
							// Here totalSize is known to be non-zero, so the division is safe; any
							// failure only skips this row's size text and bar.
							try {
								// Shows downloaded/total and current/average speed; with barWidth
								// 200 and 150 of 600 bytes downloaded, the single bar fills 50
								// pixels.
								Main.setTextIfChanged(holder.sizeView, AppUtil.formatSize(currentItem.segments.downloadedBytes()) + "/" + AppUtil.formatSize(currentItem.totalSize));
								Main.setTextIfChanged(holder.detailView, AppUtil.formatRate(currentItem.speed) + "/" + AppUtil.formatRate(currentItem.averageSpeed));
								// a single bar unless the segments draw their own progress
								if (currentItem.segments.taskCount() == 0)
									holder.barCanvas.drawRect(0.0f, 0.0f, (holder.barWidth * currentItem.segments.downloadedBytes() / currentItem.totalSize), 1.0f, holder.donePaint);
								else
									currentItem.segments.drawProgress(holder);
							} catch (Throwable e) {
								// ignored
							}
						}
					}
				}
				// The bitmap is set after drawing on every bind, so the image view shows the
				// updated bar.
				holder.barImage.setImageBitmap(holder.barBitmap);
				scrollerView = view;
			} catch (Throwable e) {
				scrollerView = ViewHolder.emptyView;
			}
		return scrollerView;
	}

	@Override
	public final void onClick(View v) {
		// Toggles the task stored on the tapped half, then refreshes every adapter so all lists
		// show the new selection.
		Main.toggleSelection((DownloadItem) v.getTag(R.id.menu_back));
		Main.notifyAllAdapters();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null rather than an exception.
		if (items.size() > position) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The position is used as the id, so ids change whenever the list is refiltered or
		// resorted.
		return position;
	}
}
