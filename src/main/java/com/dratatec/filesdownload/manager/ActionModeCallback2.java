package com.dratatec.filesdownload.manager;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.TaskList;

final class ActionModeCallback2 implements ActionMode.Callback {
	ActionModeCallback2() {

	}

	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		try {
			mode.getMenuInflater().inflate(
					Pref.colorTheme == 0 ? 2131558402 : 2131558403,
					menu);
		} catch (Throwable th) {
			return false;
		}

		if (Web.selectionBar != null) {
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
			Web.listAdapter.refreshCounter = 0x24;
			Web.isResumed = false;
		}
		return false;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		switch (item.getItemId()) {
			case 2131296611:
				TaskList.moveUp(Web.displayMode,
						Web.selectedItems, true);
				break;
			case 2131296610:
				TaskList.moveDown(Web.displayMode,
						Web.selectedItems, true);
				break;
			case 2131296617:
				TaskList.moveUp(Web.displayMode,
						Web.selectedItems, false);
				break;
			case 2131296616:
				TaskList.moveDown(Web.displayMode,
						Web.selectedItems, false);
				break;
			case 2131296600:
				Web.downloadSelected();
				break;
			case 2131296613:
				Web.selectedItems = TaskList
						.getByType(Web.displayMode);
				Web.updateSelectionTitle();
				break;
			case 2131296612:
				Web.selectedItems = TaskList.tasksExcluding(
						Web.displayMode, Web.selectedItems);
				if (Web.selectedItems.size() == 0) {
					Web.clearSelection();
				} else {
					Web.updateSelectionTitle();
				}
				break;
			case 2131296614:
				TaskList.removeAll(Web.selectedItems);
				Web.clearSelection();
				AppUtil.showMessage(2131230805);
				break;
			case 2131296615:
				if (Web.selectedItems.size() != 0) {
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
		Web.selectedItems.clear();
		if (Web.selectionBar != null) {
			Web.selectionBar.setVisibility(View.GONE);
		}
		Web.clearActionMode();
		Web.refreshListAdapter();
	}
}
