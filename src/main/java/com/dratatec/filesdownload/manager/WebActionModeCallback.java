/*
 * Drives the contextual action mode for selecting several tasks in Web's list. It inflates a
 * theme-matched menu, slides in Web.selectionBar, applies each menu action to Web.selectedItems
 * through TaskList, and resets the selection when the mode ends. Every action click is followed by
 * a list refresh. Selection state lives in static fields of Web, which the rest of the screen
 * shares.
 */
package com.dratatec.filesdownload.manager;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList;

final class WebActionModeCallback implements ActionMode.Callback {
	WebActionModeCallback() {

	}

	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		try {
			// colorTheme 0 picks the light menu and any other value the dark one. If inflation
			// fails, the mode is refused.
			mode.getMenuInflater().inflate(
					Pref.colorTheme == 0 ? R.menu.selection_light : R.menu.selection_dark,
					menu);
		} catch (Throwable th) {
			return false;
		}

		if (Web.selectionBar != null) {
			// When skipAnimation is set, the bar appears only when the slide ends. Otherwise
			// Web.setSkipAnimation is called and the bar is made visible before the slide starts.
			if (Web.skipAnimation) {
				Web.slideAnimation
						.setAnimationListener(new ShowOnAnimationEndListener(this));
			} else {
				Web.setSkipAnimation();
				Web.selectionBar.setVisibility(View.VISIBLE);
			}
			
			Web.selectionBar.startAnimation(Web.slideAnimation);
		}

		return true;
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		if (Web.listAdapter != null) {
			// Sets the adapter's refreshCounter and clears Web.isIdle. Returning false tells the
			// framework the menu was left unchanged.
			Web.listAdapter.refreshCounter = 0x24;
			Web.isIdle = false;
		}
		return false;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_move_top:
				TaskList.moveUp(Web.displayMode,
						Web.selectedItems, true);
				break;
			case R.id.action_move_bottom:
				TaskList.moveDown(Web.displayMode,
						Web.selectedItems, true);
				break;
			case R.id.action_move_up:
				TaskList.moveUp(Web.displayMode,
						Web.selectedItems, false);
				break;
			case R.id.action_move_down:
				TaskList.moveDown(Web.displayMode,
						Web.selectedItems, false);
				break;
			case R.id.action_delete_files:
				Web.downloadSelected();
				break;
			case R.id.action_select_all:
				Web.selectedItems = TaskList
						.getByType(Web.displayMode);
				Web.updateSelectionTitle();
				break;
			case R.id.action_invert_selection:
				Web.selectedItems = TaskList.tasksExcluding(
						Web.displayMode, Web.selectedItems);
				// Inverting a full selection leaves nothing, so the selection is cleared instead
				// of showing a zero count.
				if (Web.selectedItems.size() == 0) {
					Web.clearSelection();
				} else {
					Web.updateSelectionTitle();
				}
				break;
			case R.id.action_delete:
				TaskList.removeAll(Web.selectedItems);
				Web.clearSelection();
				AppUtil.showMessage(R.string.deleted);
				break;
			case R.id.action_edit:
				if (Web.selectedItems.size() != 0) {
					// Edit opens only the first selected item, and the selection is then dropped
					// whether or not anything was selected.
					PromptDialogs.showEntry(Web.selectedItems.get(0));
				}
				Web.clearSelection();
				break;
		}
		Web.refreshListAdapter();
		return false;
	}

	@Override
	public final void onDestroyActionMode(final ActionMode mode) {
		// The selection is emptied before clearActionMode and the refresh, so the refreshed list
		// sees nothing selected.
		Web.selectedItems.clear();
		if (Web.selectionBar != null) {
			Web.selectionBar.setVisibility(View.GONE);
		}
		Web.clearActionMode();
		Web.refreshListAdapter();
	}
}
