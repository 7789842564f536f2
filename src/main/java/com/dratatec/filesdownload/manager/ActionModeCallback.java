/*
 * Drives the multi-select action mode through static state in Main. Creating the mode inflates a
 * themed menu, shows the selection bar with an animation and strips the move actions when
 * reordering is locked. Clicks act on Main.selectedItems through TaskList2 or open dialogs.
 * Destroying the mode clears the selection and hides the bar. After every click and on destroy,
 * all adapters are notified so rows redraw their selected state.
 */
package com.dratatec.filesdownload.manager;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList2;

final class ActionModeCallback implements ActionMode.Callback {

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		try {
			// Theme 0 picks the light menu and any other value the dark one; if inflation throws,
			// returning false cancels the action mode.
			mode.getMenuInflater().inflate((Pref.colorTheme == 0 ? R.menu.selection_light : R.menu.selection_dark), menu);
		} catch (Throwable t) {
			return false;
		}
		// Moving items is only offered in sort order 4 while no search is active
		final boolean reorderLocked = Main.sortOrder != 4 || Main.pendingQuery != null;
		if (Main.selectionBar != null) {
			Main.selectionBar.findViewById(R.id.selectionPriority).setVisibility(reorderLocked ? View.GONE : View.VISIBLE);
			Main.selectionBar.findViewById(R.id.selectionRename).setVisibility(reorderLocked ? View.GONE : View.VISIBLE);
			// If the panel is already hidden, the bar becomes visible only when the animation
			// ends; otherwise Main.markPanelHidden is called and the bar is shown at once, before
			// the same animation starts.
			if (Main.panelHidden) {
				Main.menuAnimation.setAnimationListener(new ShowOnAnimationEnd(this));
			} else {
				Main.markPanelHidden();
				Main.selectionBar.setVisibility(View.VISIBLE);
			}
			Main.selectionBar.startAnimation(Main.menuAnimation);
		}
		if (reorderLocked) {
			menu.removeItem(R.id.action_move_down);
			menu.removeItem(R.id.action_move_up);
			menu.removeItem(R.id.action_move_bottom);
			menu.removeItem(R.id.action_move_top);
			// The top and bottom moves can also sit in the overflow submenu, so they are removed
			// there too; the null checks cover menus that lack that item or submenu.
			if (menu.findItem(R.id.action_more) != null && menu.findItem(R.id.action_more).getSubMenu() != null) {
				menu.findItem(R.id.action_more).getSubMenu().removeItem(R.id.action_move_bottom);
				menu.findItem(R.id.action_more).getSubMenu().removeItem(R.id.action_move_top);
			}
		}
		return true;
	}
	
	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if (Main.listAdapter != null) {
			// Sets the adapter's refreshTicks to 54 and marks the list busy; returning false
			// reports that the menu itself was not changed.
			Main.listAdapter.refreshTicks = 54;
			Main.listIdle = false;
		}
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_move_bottom:
			// The last argument picks a jump to the end (true) or a single step (false), so bottom
			// and top are the true variants of down and up.
			TaskList2.moveDown(Main.fullMode, Main.viewType, Main.selectedItems, true);
			break;
		case R.id.action_move_top:
			TaskList2.moveUp(Main.fullMode, Main.viewType, Main.selectedItems, true);
			break;
		case R.id.action_move_down:
			TaskList2.moveDown(Main.fullMode, Main.viewType, Main.selectedItems, false);
			break;
		case R.id.action_move_up:
			TaskList2.moveUp(Main.fullMode, Main.viewType, Main.selectedItems, false);
			break;
		case R.id.action_invert_selection:
			Main.selectedItems = TaskList2.filterExcluding(Main.fullMode, Main.viewType, Main.selectedItems);
			// If the inverted selection is empty, selection mode ends instead of showing a count
			// of zero.
			if (Main.selectedItems.size() == 0) {
				Main.clearSelection();
			} else {
				Main.updateSelectionTitle();
			}
			break;
		case R.id.action_select_all:
			Main.selectedItems = TaskList2.filterAll(Main.fullMode, Main.viewType);
			Main.updateSelectionTitle();
			break;
		case R.id.action_edit:
			// Only the first selected item is edited. A refused edit shows a toast, and the
			// selection is cleared either way, including when nothing was selected.
			if (Main.selectedItems.size() != 0 && !Main.selectedItems.get(0).edit()) {
				AppUtil.showToast(R.string.edit_refused);
			}
			Main.clearSelection();
			break;
		case R.id.action_delete:
			// Dialog 1 and dialog 2 are the two delete variants; the selection is left in place
			// here.
			DialogHelper.showDialog(1);
			break;
		case R.id.action_delete_files:
			DialogHelper.showDialog(2);
			break;
		}
		Main.notifyAllAdapters();
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Clearing first means the adapter refresh below draws no row as selected.
		Main.selectedItems.clear();
		if (Main.selectionBar != null) {
			Main.selectionBar.setVisibility(View.GONE);
		}
		Main.clearActionMode();
		Main.notifyAllAdapters();
	}
}
