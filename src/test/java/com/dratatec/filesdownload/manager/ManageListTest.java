package com.dratatec.filesdownload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** J8: Main's list as the user manages it: tabs, drawer, sort, filters, search, selection, deletes. */
@Config(qualifiers = "h800dp") // a tall phone: the drawer's rows all show
public class ManageListTest extends AppTest {

	@Test
	public void userManagesTheListInMain() throws Exception {
		// Status 0 items go to the first tab, 2 and 4 to Done; only status 2 counts its bytes as
		// downloaded.
		ArrayList<DownloadItem> items = stored("alpha.zip 0 300", "beta.mp3 2 100", "gamma.zip 4 200", "delta.mp4 0 50");
		Main main = launch(items);
		// fragments[0] is the first tab, fragments[1] the Done tab.
		ListView now = Main.fragments[0].listView, done = Main.fragments[1].listView;
		// the two tabs with their counts and rows
		assertEquals("IN PROGRESS (2)", Main.pagerAdapter.getPageTitle(0).toString());
		assertEquals("DONE (2)", Main.pagerAdapter.getPageTitle(1).toString());
		shows(main, now, "alpha.zip delta.mp4");
		shows(main, done, "beta.mp3 gamma.zip");
		// the drawer (open on the first start): a sort order, then the type tab Archives
		drawer(main, "Sort");
		drawer(main, "Name (Z to A)");
		shows(main, now, "delta.mp4 alpha.zip");
		drawer(main, "Manual order");
		drawer(main, "Lists");
		drawer(main, "Archives");
		assertEquals("Archives", main.getActionBar().getTitle());
		shows(main, now, "alpha.zip");
		assertEquals("IN PROGRESS (1)", Main.pagerAdapter.getPageTitle(0).toString());
		drawer(main, "All");
		// Picking a type tab also closes the drawer.
		drawerIs(main, false);
		// search through the action bar
		MenuItem search = menu(main).findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("DEL", false);
		settle(main);
		shows(main, now, "delta.mp4");
		search.collapseActionView();
		settle(main);
		shows(main, now, "alpha.zip delta.mp4");
		// a long press selects; the selection bar moves the item up, then edits it
		longPress(main, now, "delta.mp4");
		assertEquals("1", Main.actionMode.getTitle().toString());
		tap(main, Main.selectionBar, "Up");
		// Up on the lone selected row swaps it with the one above.
		shows(main, now, "delta.mp4 alpha.zip");
		tap(main, Main.selectionBar, "Edit");
		Intent edit = Host.nextActivity();
		assertEquals(AEditor.class.getName(), edit.getComponent().getClassName());
		// pos is the item's index in TaskList2.
		assertEquals(TaskList2.indexOf(TaskList2.findByName("delta.mp4")), edit.getIntExtra("pos", -1));
		// Edit ends the selection.
		assertNull(Main.actionMode);
		// on the Done tab a tap opens the finished file
		main.viewPager.setCurrentItem(1);
		settle(main);
		tap(main, done, "beta.mp3");
		Intent open = Host.nextActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The data is a file URI of the item's path; the type follows the .mp3 extension.
		assertEquals("file://" + items.get(1).path, open.getDataString());
		assertEquals("audio/mpeg", open.getType());
		// Delete on the selection bar removes the item with its file
		longPress(main, done, "beta.mp3");
		tap(main, Main.selectionBar, "Delete");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.screenText(dialog.getWindow().getDecorView()).contains("together with their files"));
		tap(main, dialog.getWindow().getDecorView(), "OK");
		// The file goes away in the background, so the test waits on it before checking the rows.
		Host.waitFor(() -> !new File(items.get(1).path).exists());
		settle(main);
		assertFalse(new File(items.get(1).path).exists());
		assertFalse(dialog.isShowing());
		shows(main, done, "gamma.zip");
		// the Actions submenu on this tab: Remove failed
		menu(main).findItem(R.id.action_sort).getSubMenu().performIdentifierAction(4, 0);
		settle(main);
		shows(main, done, "");
		// With no items the title carries no count.
		assertEquals("DONE", Main.pagerAdapter.getPageTitle(1).toString());
		// Back clears the selection, then closes the drawer (the menu key opens it), then leaves
		main.viewPager.setCurrentItem(0);
		settle(main);
		longPress(main, now, "alpha.zip");
		key(main, KeyEvent.KEYCODE_BACK, false);
		assertNull(Main.actionMode);
		assertEquals(0, Main.selectedItems.size());
		key(main, KeyEvent.KEYCODE_MENU, false);
		drawerIs(main, true);
		key(main, KeyEvent.KEYCODE_BACK, false);
		drawerIs(main, false);
		assertFalse(main.isFinishing());
		key(main, KeyEvent.KEYCODE_BACK, false);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sortOrdersStatusFiltersTypeTabsAndOneList() throws Exception {
		Main main = launch(stored("b.zip 0 300", "c.mp4 0 100", "a.zip 0 200", "f.mp3 4 10", "e.mp3 2 20"));
		ListView now = Main.fragments[0].listView, done = Main.fragments[1].listView;
		drawer(main, "Sort");
		// Sizes are b 300, a 200, c 100; the stored order is b c a, which Manual order keeps and
		// Order (highest first) reverses.
		String[][] orders = {{"Name (A to Z)", "a.zip b.zip c.mp4"}, {"Name (Z to A)", "c.mp4 b.zip a.zip"},
				{"Size (largest first)", "b.zip a.zip c.mp4"}, {"Size (smallest first)", "c.mp4 a.zip b.zip"},
				{"Order (highest first)", "a.zip c.mp4 b.zip"}, {"Manual order", "b.zip c.mp4 a.zip"}};
		for (String[] order : orders) {
			drawer(main, order[0]);
			shows(main, now, order[1]);
		}
		// status filters: the first tab's, then the Done tab's
		drawer(main, "Filter");
		drawer(main, "Running or queued");
		// No item is running or queued, so the list is empty.
		shows(main, now, "");
		assertEquals("Downloading", main.getActionBar().getSubtitle());
		drawer(main, "Stopped");
		shows(main, now, "b.zip c.mp4 a.zip");
		main.viewPager.setCurrentItem(1);
		settle(main);
		drawer(main, "Failed");
		shows(main, done, "f.mp3");
		drawer(main, "Completed");
		shows(main, done, "e.mp3");
		assertEquals("Finished", main.getActionBar().getSubtitle());
		drawer(main, "All");
		shows(main, done, "f.mp3 e.mp3");
		// the type tabs count the items of the shown tab
		drawer(main, "Lists");
		String tabs = Host.screenText(main.drawerList).replaceAll("\\s+", " ");
		// Only non-empty tabs show a count: both Done items are music, so All and Music show 2.
		assertTrue(tabs, tabs.contains("All 2 Archives Programs Video Music 2 Images"));
		drawer(main, "Video");
		shows(main, done, "");
		drawer(main, "Music");
		shows(main, done, "f.mp3 e.mp3");
		// one list for all downloads: one page, its filter covers every status
		drawer(main, "Filter");
		// button_one joins both tabs into one page.
		main.drawerList.findViewById(R.id.button_one).performClick();
		settle(main);
		assertEquals(1, Main.pagerAdapter.getCount());
		drawer(main, "Failed");
		shows(main, now, "f.mp3");
		drawer(main, "All");
		drawer(main, "Lists");
		drawer(main, "All");
		// All five items in stored order, both tabs' statuses together.
		shows(main, now, "b.zip c.mp4 a.zip f.mp3 e.mp3");
	}

	@Test
	public void selectionMovesBlocksSearchLocksMovesLongBackKeepsTheOrder() throws Exception {
		Main main = launch(stored("a.zip 0 1", "b.zip 0 1", "c.zip 0 1", "d.zip 0 1"));
		ListView now = Main.fragments[0].listView;
		// Back closes the drawer left open by the first start, so it does not catch the taps
		// below.
		key(main, KeyEvent.KEYCODE_BACK, false);
		// a long press, then the row's side area: two neighbours move as one block
		longPress(main, now, "b.zip");
		// The side area of c.zip's row adds it to the selection.
		rowOf(now, "c.zip").findViewById(R.id.download_item_right).performClick();
		settle(main);
		assertEquals("2", Main.actionMode.getTitle().toString());
		action(main, R.id.action_move_up);
		// The block b c moves as one: a b c d becomes b c a d; two steps down give a b c d, then a
		// d b c.
		shows(main, now, "b.zip c.zip a.zip d.zip");
		action(main, R.id.action_move_down);
		action(main, R.id.action_move_down);
		shows(main, now, "a.zip d.zip b.zip c.zip");
		Main.actionMode.getMenu().findItem(R.id.action_more).getSubMenu().performIdentifierAction(R.id.action_move_top, 0);
		settle(main);
		// Top brings the block back to b c a d.
		shows(main, now, "b.zip c.zip a.zip d.zip");
		// invert, select all, invert again: nothing left ends the selection
		action(main, R.id.action_invert_selection);
		// Inverting {b, c} out of four leaves a and d.
		assertEquals("[a.zip, d.zip]", selected());
		action(main, R.id.action_select_all);
		assertEquals("4", Main.actionMode.getTitle().toString());
		action(main, R.id.action_invert_selection);
		// Inverting all four leaves none, which ends the action mode.
		assertNull(Main.actionMode);
		// while searching (lower-cased) the items cannot be moved
		MenuItem search = menu(main).findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("A.ZIP", false);
		settle(main);
		shows(main, now, "a.zip");
		longPress(main, now, "a.zip");
		assertNull(Main.actionMode.getMenu().findItem(R.id.action_move_up));
		// The priority buttons are hidden while the bar stays.
		assertEquals(View.GONE, Main.selectionBar.findViewById(R.id.selectionPriority).getVisibility());
		assertEquals(View.VISIBLE, Main.selectionBar.getVisibility());
		// without a selection, a long Back stops the service and closes; the service saves the order
		key(main, KeyEvent.KEYCODE_BACK, false);
		key(main, KeyEvent.KEYCODE_BACK, true);
		assertTrue(main.isFinishing());
		assertEquals(Back.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Back is destroyed so the order is saved; the database is then read until the old first
		// row has moved.
		Host.back.destroy();
		Host.waitFor(() -> rows() == 0 || !TaskList2.getTask(0).name.equals("a.zip"));
		// The stored order is the one the moves left, not the one launched with.
		assertEquals("b.zip c.zip a.zip d.zip", String.join(" ", TaskList2.getNames()));
	}

	@Test
	public void removeKeepsFilesDeleteTakesThemActionsSubmenu() throws Exception {
		try (TestServer server = new TestServer()) {
			ArrayList<DownloadItem> items = stored("a.zip 0 10", "b.zip 0 10", "c.zip 0 10", "d.zip 2 10", "e.zip 2 10",
					"f.zip 4 10", "v1.mp4 0 10", "v2.mp4 0 10");
			for (DownloadItem item : items.subList(6, 8)) {
				// The two video files are served with a delay of 3000 per chunk, so their
				// downloads are not over when the counts below are read.
				server.file("/" + item.name, new byte[100000]).delayPerChunk = 3000;
				item.url = server.url("/" + item.name);
			}
			Main main = launch(items);
			ListView now = Main.fragments[0].listView, done = Main.fragments[1].listView;
			// Actions on the Video tab: Start all sends the tab to the service, which starts or queues its items
			drawer(main, "Lists");
			drawer(main, "Video");
			menu(main).findItem(R.id.action_sort).getSubMenu().performIdentifierAction(1, 0);
			Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			assertEquals(-1, start.getIntExtra("pos", 0));
			assertEquals(2, start.getIntExtra("stat", 0));
			// Service starts are only recorded until this delivers them to Back.
			Host.startServices();
			// Of five status-0 items, starting the two videos leaves 3; Stop all returns them,
			// giving 5.
			assertEquals(3, TaskList2.countWithStatus(0));
			// Stop all
			menu(main).findItem(R.id.action_sort).getSubMenu().performIdentifierAction(2, 0);
			assertEquals(5, TaskList2.countWithStatus(0));
			drawer(main, "All");
			// Remove (the bar's first button) and Remove, keep files (the action mode's Delete): files stay
			longPress(main, now, "a.zip");
			tap(main, Main.selectionBar, "Remove");
			tap(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "REMOVE");
			longPress(main, now, "b.zip");
			action(main, R.id.action_delete);
			tap(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "REMOVE, KEEP FILES");
			shows(main, now, "c.zip v1.mp4 v2.mp4");
			// Delete with files from the More submenu: Cancel keeps all, OK deletes the file
			longPress(main, now, "c.zip");
			Main.actionMode.getMenu().findItem(R.id.action_more).getSubMenu().performIdentifierAction(R.id.action_delete_files, 0);
			settle(main);
			tap(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL");
			// Cancel leaves the selection as it was.
			assertEquals("[c.zip]", selected());
			assertTrue(new File(items.get(2).path).exists());
			action(main, R.id.action_delete_files);
			tap(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
			Host.waitFor(() -> !new File(items.get(2).path).exists());
			assertFalse(new File(items.get(2).path).exists());
			// Remove and Remove, keep files left a.zip's and b.zip's files in place.
			assertTrue(new File(items.get(0).path).exists() && new File(items.get(1).path).exists());
			// on Done: Remove finished, then Remove all after its warning; the files stay
			main.viewPager.setCurrentItem(1);
			settle(main);
			menu(main).findItem(R.id.action_sort).getSubMenu().performIdentifierAction(5, 0);
			settle(main);
			shows(main, done, "f.zip");
			// Remove all asks first; only OK empties the tab.
			menu(main).findItem(R.id.action_sort).getSubMenu().performIdentifierAction(3, 0);
			settle(main);
			tap(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
			shows(main, done, "");
			assertTrue(new File(items.get(3).path).exists() && new File(items.get(5).path).exists());
			// every removed item left the database too
			Host.waitFor(() -> rows() <= 2);
			assertEquals("v1.mp4 v2.mp4", String.join(" ", TaskList2.getNames()));
		}
	}

	/** Items as an earlier session left them ("name status size"), each with its file. */
	static ArrayList<DownloadItem> stored(String... specs) throws Exception {
		// The context and prefs come first, since each file path below lies under the app's
		// external files dir.
		AppUtil.context = RuntimeEnvironment.getApplication();
		Pref.applyPrefs();
		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
		for (String spec : specs) {
			String[] field = spec.split(" ");
			DownloadItem item = new DownloadItem().setSource("http://127.0.0.1:1/" + field[0], field[0]);
			item.status = Integer.parseInt(field[1]);
			item.totalSize = Long.parseLong(field[2]); // the total size
			item.downloadedBytes = item.status == 2 ? item.totalSize : 0;
			item.path = new File(AppUtil.context.getExternalFilesDir(null), field[0]).getPath();
			// Each file holds totalSize zero bytes, so a size must fit an int.
			Files.write(new File(item.path).toPath(), new byte[(int) item.totalSize]);
			items.add(item);
		}
		AppUtil.getEditor().putBoolean("COLR_BUTT1", true).commit(); // the search button, as the settings set it
		return items;
	}

	/** Writes the items to the links database, then starts the app, whose service loads them. */
	static Main launch(ArrayList<DownloadItem> items) {
		TaskList2.clearAll();
		TaskList2.addTasks(items); // in the list when saved, so each row has its order
		LinkStore.insertAsync(items);
		// rowId stays -1 until the row is written; only the last item is awaited.
		Host.waitFor(() -> items.get(items.size() - 1).rowId != -1);
		Main main = Host.launch();
		settle(main);
		return main;
	}

	/** Reads the links database back into the list, as a new start does; the number of rows. */
	static int rows() {
		LinkStore.loadAll();
		return TaskList2.count();
	}

	/** Waits for the list to show these items (the app refreshes its lists every 250 ms). */
	static void shows(Main main, ListView list, String expected) {
		// Up to 20 settles of at least 600 ms each, about 12 s before the assert fails.
		for (int i = 0; i < 20 && !names(list).equals(expected); i++) {
			settle(main);
		}
		assertEquals(expected, names(list));
	}

	static String names(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(i == 0 ? "" : " ").append(((DownloadItem) list.getAdapter().getItem(i)).name);
		}
		return out.toString();
	}

	static String selected() {
		ArrayList<String> names = new ArrayList<String>();
		for (DownloadItem item : Main.selectedItems) {
			names.add(item.name);
		}
		return names.toString();
	}

	/** Runs the looper and draws the window, so animations (drawer, selection bar) end and the list refreshes. */
	static void settle(Main main) {
		// An 8x8 bitmap is enough: its pixels are never read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			Host.idleFor(60);
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	static Menu menu(Main main) {
		return Host.find(main.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	static void action(Main main, int id) {
		Main.actionMode.getMenu().performIdentifierAction(id, 0);
		settle(main);
	}

	static void key(Main main, int code, boolean longPress) {
		View decor = main.getWindow().getDecorView();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		decor.dispatchKeyEvent(down);
		// A long press sends a repeat flagged FLAG_LONG_PRESS 600 ms after the down, with no key
		// up and no settle.
		if (longPress) {
			decor.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 600, 1, KeyEvent.FLAG_LONG_PRESS));
		} else {
			decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			settle(main);
		}
	}

	/** The shown view with exactly this text. */
	static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of a list that shows the text. */
	static View rowOf(AdapterView list, String text) {
		View view = findText(list, text);
		assertNotNull(text, view);
		// Climbs to the list's direct child, the row.
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A tap on the text: on the nearest view that takes clicks, or on its list row. */
	static void tap(Main main, View root, String text) {
		View view = findText(root, text);
		assertNotNull(text, view);
		// Climbs until a view takes clicks or is a list row; a row without its own listener gets
		// an item click instead.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView list = (AdapterView) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		settle(main);
	}

	static void drawerIs(Main main, boolean open) {
		for (int i = 0; i < 10 && Main.drawerLayout.isDrawerOpen(Main.drawerPanel) != open; i++) {
			settle(main);
		}
		assertEquals(open, Main.drawerLayout.isDrawerOpen(Main.drawerPanel));
	}

	/** A tap on a row of the drawer, opened first with the menu key when closed. */
	static void drawer(Main main, String text) {
		// The menu key opens a closed drawer; an open one is used as it is.
		if (!Main.drawerLayout.isDrawerOpen(Main.drawerPanel)) {
			key(main, KeyEvent.KEYCODE_MENU, false);
		}
		tap(main, main.drawerList, text);
	}

	static void longPress(Main main, ListView list, String text) {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		// The listener is called directly, as a long press on the row would.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		settle(main);
	}
}
