package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.find;
import static com.dratatec.filesdownload.manager.Host.nextActivity;
import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.compat.Compatibility;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dratatec.filesdownload.manager.storage.BackupUtil;
import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** J9 settings (the Pref screen, the drawer's quick controls) and J10 backup and restore. */
public class SettingsTest extends AppTest {

	/**
	 * The app targets SDK 22, where clearing the preferences tells no listener; the host's SDK 35
	 * tells them with a null key unless the app's target is honoured, as a device does.
	 */
	@Before
	public void honourTargetSdk() {
		// ChangeConfig takes the enabled changes, then the disabled ones. This change is disabled.
		Compatibility.setOverrides(new Compatibility.ChangeConfig(java.util.Collections.<Long>emptySet(),
				java.util.Collections.singleton(119147584L)));
	}

	@After
	public void clearOverrides() {
		// Cleared after each test so the override does not carry into other tests in the same
		// process.
		Compatibility.clearOverrides();
	}

	// J9 ------------------------------------------------------------------------------------------

	@Test
	public void settingsScreenShowsValuesSavesThemeClearsCacheAndResets() throws Exception {
		Main main = Host.launch();
		Pref pref = openSettings(main);
		// every preference shows its value (the sound items too, added by PrefLoaderThread)
		PreferenceScreen root = pref.getPreferenceScreen();
		for (int s = 0; s < root.getPreferenceCount(); s++) {
			PreferenceGroup section = (PreferenceGroup) root.getPreference(s);
			for (int i = 0; i < section.getPreferenceCount(); i++) {
				Preference p = section.getPreference(i);
				// Keyless items, DATA_ items and two-state items are skipped. Every other item
				// must show a non-empty summary.
				if (p.getKey() != null && !p.getKey().startsWith("DATA_") && !(p instanceof TwoStatePreference)) {
					// Binding the view sets the summaries that are filled in during binding.
					p.getView(null, pref.getListView());
					assertTrue(p.getKey(), p.getSummary() != null && p.getSummary().length() > 0);
				}
			}
		}
		assertEquals("MAX", pref.findPreference("_DOWN_SPEED_3GWF").getSummary());
		// Appearance > Theme > Light: stored as the String "0"; the screen and Main restart in it
		PreferenceScreen look = section(pref, "Appearance");
		ListPreference theme = (ListPreference) look.findPreference("COLR_THEM_2");
		tap(pref, look, theme);
		((AlertDialog) theme.getDialog()).getListView().performItemClick(null, 0, 0);
		Host.idle();
		assertEquals("0", prefs().getString("COLR_THEM_2", null));
		assertEquals(0, Pref.colorTheme);
		assertTrue(pref.isFinishing());
		Intent again = nextActivity();
		assertEquals(Pref.class.getName(), again.getComponent().getClassName());
		// Resuming Main lets it act on the theme change: it finishes and starts itself again. It
		// is paused again so Pref can be built.
		Host.main.resume();
		assertTrue(main.isFinishing());
		assertEquals(Main.class.getName(), nextActivity().getComponent().getClassName());
		Host.main.pause();
		pref = Robolectric.buildActivity(Pref.class, again).setup().get();
		// Clear cache asks, then deletes the cached files only
		PreferenceScreen data = section(pref, "Backup and restore");
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.bin");
		// Only the cached 3000 bytes are counted: 3000 / 1024 = 2.93, shown as "2.9 KB".
		Files.write(cached.toPath(), new byte[3000]);
		Files.write(kept.toPath(), new byte[3000]);
		// Rows are picked by position (6 clears the cache, 5 resets), so reordering this section
		// breaks the test.
		tap(pref, data, data.getPreference(6));
		ok(ShadowAlertDialog.getLatestDialog());
		assertFalse(cached.exists());
		assertTrue(kept.exists());
		assertEquals("Deleted 2.9 KB", ShadowToast.getTextOfLatestToast());
		// Reset settings asks, then clears every setting and reloads the screen
		tap(pref, data, data.getPreference(5));
		ok(ShadowAlertDialog.getLatestDialog());
		assertFalse(prefs().contains("COLR_THEM_2"));
		assertEquals("Restored", ShadowToast.getTextOfLatestToast());
		assertTrue(pref.isFinishing());
		assertEquals(Pref.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void drawerQuickControlsWriteTheSettingsThatPrefShows() {
		Main main = Host.launch();
		// Drawer group 4 holds the Wi-Fi toggle.
		TextView wifi = (TextView) drawerRow(main, 4).findViewById(R.id.wififlag_button);
		wifi.performClick();
		assertTrue(prefs().getBoolean("WIFI_FLAG", false));
		assertEquals("On", wifi.getText().toString());
		View speedRow = drawerRow(main, 3);
		SeekBar loads = (SeekBar) speedRow.findViewById(R.id.seek_one);
		long t = android.os.SystemClock.uptimeMillis();
		// A touch at the slider's right end picks its maximum, 3 downloads at once.
		float x = loads.getWidth() - 1, y = loads.getHeight() / 2f;
		loads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		loads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(3, prefs().getInt("DOWN_LOADS_3GWF", 0));
		assertEquals(3, Pref.currentLoads());
		speedRow.findViewById(R.id.toggleflag_button_seven).performClick();
		// The toggle stores a String, and Pref reads it back as the int 1.
		assertEquals("1", prefs().getString("DOWN_ALGORITM_3GWF", null));
		// Main's menu opens the settings screen too; it shows what the drawer wrote
		shadowOf(main).clickMenuItem(R.id.action_options);
		// This consumes the menu's intent. openSettings then opens the screen again through the
		// drawer footer.
		assertEquals(Pref.class.getName(), nextActivity().getComponent().getClassName());
		Pref pref = openSettings(main);
		assertTrue(((CheckBoxPreference) pref.findPreference("WIFI_FLAG")).isChecked());
		assertEquals("3 at once", pref.findPreference("DOWN_LOADS_3GWF").getSummary());
		assertEquals(1, Pref.currentAlgorithm());
	}

	@Test
	public void eachPreferenceStoresTheTypeThatPrefReadsAndRunsItsSideEffects() {
		Pref pref = openSettings(Host.launch());
		// a number typed is a String; an emptied one is repaired to the default
		PreferenceScreen down = section(pref, "Downloads");
		EditTextPreference minSize = (EditTextPreference) down.findPreference("DOWN_MINSIZE_3GWF");
		tap(pref, down, minSize);
		minSize.getEditText().setText("300");
		// A typed number is stored as a String.
		ok(minSize.getDialog());
		assertEquals("300", prefs().getString("DOWN_MINSIZE_3GWF", null));
		assertEquals(300, Pref.currentMinSize());
		assertEquals("300 KB", minSize.getSummary());
		tap(pref, down, minSize);
		minSize.getEditText().setText("");
		ok(minSize.getDialog());
		// An emptied field is repaired to the default "512".
		assertEquals("512", prefs().getString("DOWN_MINSIZE_3GWF", null));
		// network profiles on: the items are rebuilt for the Wi-Fi profile's keys
		tap(pref, down, down.findPreference("DOWN_PROFLAG"));
		assertNotNull(down.findPreference("DOWN_MINSIZE_WF"));
		assertEquals(null, down.findPreference("DOWN_MINSIZE_3GWF"));
		tap(pref, down, down.findPreference("DOWN_PROFLAG"));
		// a slider is an int
		DialogPreference threads = (DialogPreference) down.findPreference("DOWN_THREADS_3GWF");
		tap(pref, down, threads);
		((SeekBar) threads.getDialog().findViewById(R.id.seekSlider)).setProgress(2);
		ok(threads.getDialog());
		assertEquals(3, prefs().getInt("DOWN_THREADS_3GWF", 0));
		assertEquals(3, Pref.currentThreads());
		// the service icon off: a boolean, its notice and one-time note, the stop delay 0 -> 11
		PreferenceScreen note = section(pref, "Notifications");
		tap(pref, note, note.findPreference("SERV_FLAG"));
		assertFalse(prefs().getBoolean("SERV_FLAG", true));
		assertEquals(11, prefs().getInt("SERV_STOP_2", 0));
		assertEquals(pref.getString(R.string.restart_needed), ShadowToast.getTextOfLatestToast());
		// Confirms the one-time note, which clears NOTE_NOTICON so it is not shown again.
		ok(ShadowAlertDialog.getLatestDialog());
		assertFalse(prefs().getBoolean("NOTE_NOTICON", true));
		// a time is "HH:mm" (the scheduler on first, with its one-time note)
		PreferenceScreen schd = section(pref, "Scheduler");
		tap(pref, schd, schd.findPreference("SCHD_FLAG"));
		ok(ShadowAlertDialog.getLatestDialog());
		assertTrue(Pref.schdFlag);
		assertFalse(prefs().getBoolean("NOTE_PLANING", true));
		DialogPreference start = (DialogPreference) schd.findPreference("SCHD_START");
		tap(pref, schd, start);
		TimePicker picker = find(start.getDialog().getWindow().getDecorView(), TimePicker.class);
		picker.setHour(23);
		picker.setMinute(5);
		ok(start.getDialog());
		// The minute is zero-padded: 23 and 5 give "23:05".
		assertEquals("23:05", prefs().getString("SCHD_START", null));
		assertEquals("23:05", Pref.schdStart);
		// a colour is an int
		PreferenceScreen topw = section(pref, "Floating window");
		tap(pref, topw, topw.findPreference("TOPW_FLAG"));
		DialogPreference text = (DialogPreference) topw.findPreference("TOPW_TCOLR");
		tap(pref, topw, text);
		// The colour sliders are siblings of the first SeekBar. From the third child on they are
		// alpha, red, green, blue.
		ViewGroup sliders = (ViewGroup) find(text.getDialog().getWindow().getDecorView(), SeekBar.class).getParent();
		int[] argb = {255, 255, 0, 0};
		for (int i = 0; i < 4; i++) {
			((SeekBar) sliders.getChildAt(2 + i)).setProgress(argb[i]);
		}
		ok(text.getDialog());
		assertEquals(0xffff0000, prefs().getInt("TOPW_TCOLR", 0));
		assertEquals(0xffff0000, Pref.topwTcolr);
		// The summary leaves the alpha out: 0xffff0000 shows as "0xFF0000".
		assertEquals("0xFF0000", text.getSummary());
	}

	@Test
	public void soundItemsJoinOnTheMainThreadAndOpenDialogsOutliveTheProcess() throws Exception {
		Host.launch().findViewById(R.id.drawerPreferences).performClick();
		Host.main.pause();
		ActivityController<Pref> screen = Robolectric.buildActivity(Pref.class, nextActivity()).create();
		final Pref pref = screen.get();
		// the loader thread reads the sounds; the items join the screen on the main thread
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joining the loader threads first proves that, once the sounds are read, the items
			// still wait for the main thread.
			if (t instanceof PrefLoaderThread) t.join();
		}
		assertNull(pref.findPreference("SOND_ERR"));
		screen.start().postCreate(null).resume().visible();
		waitFor(() -> pref.findPreference("SOND_ERR") != null);
		// the folder picker browsed into a subfolder and a slider moved; the process is killed
		new File(Pref.downDirs, "sub").mkdirs();
		PreferenceScreen down = section(pref, "Downloads");
		DialogPreference dirs = (DialogPreference) down.findPreference("DOWN_DIRS");
		tap(pref, down, dirs);
		ListView folders = (ListView) dirs.getDialog().findViewById(R.id.pathList);
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			// Each folder row is a map whose "Path" holds the shown name.
			if ("sub".equals(((Map<?, ?>) folders.getAdapter().getItem(i)).get("Path"))) {
				folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
			}
		}
		PreferenceScreen service = section(pref, "Service");
		DialogPreference stop = (DialogPreference) service.findPreference("POWR_STOP");
		tap(pref, service, stop);
		((SeekBar) stop.getDialog().findViewById(R.id.seekSlider)).setProgress(40);
		// Writing the state through a Parcel and reading it back stands for process death.
		// Everything saved must survive parceling.
		Bundle state = new Bundle();
		screen.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		Pref again = Robolectric.buildActivity(Pref.class, pref.getIntent()).setup(parcel.readBundle(getClass().getClassLoader())).get();
		assertFalse(again.isFinishing());
		assertEquals(new File(Pref.downDirs, "sub").getPath(), ((TextView) ((DialogPreference) again.findPreference("DOWN_DIRS"))
				.getDialog().findViewById(R.id.pathLabel)).getText().toString());
		assertEquals(40, ((SeekBar) ((DialogPreference) again.findPreference("POWR_STOP")).getDialog().findViewById(R.id.seekSlider)).getProgress());
	}

	// J10 -----------------------------------------------------------------------------------------

	@Test
	public void dataItemsBackUpAndRestoreDatabaseAndSettingsAndImportLinks() throws Exception {
		Main main = Host.launch();
		File folder = new File(Pref.downDirs);
		folder.mkdirs();
		// Two links with a blank line between them.
		Files.write(new File(folder, "FilesDownload.txt").toPath(),
				"http://127.0.0.1/a.zip\n\nhttp://127.0.0.1/b.zip\n".getBytes());
		Pref pref = openSettings(main);
		PreferenceScreen data = section(pref, "Backup and restore");
		// import links from <folder>/FilesDownload.txt: two links, the blank line skipped
		assertEquals("Restored", choose(pref, data, 0));
		assertEquals(2, TaskList2.count());
		assertNotNull(TaskList2.findByName("b.zip"));
		// back up the database with the links, a host and a bookmark
		HostEntry host = new HostEntry();
		host.domains = "127.0.0.1";
		host.folder = "/sites/local";
		HostRegistry.add(host);
		BookEntry book = new BookEntry(0, "Local home", "http://127.0.0.1/");
		assertEquals("Backup saved", choose(pref, data, 1));
		assertTrue(new File(folder, "FilesDownload.db").length() > 0);
		// one link, the host and the bookmark are deleted; the restore brings them back, once
		waitFor(() -> TaskList2.findByName("a.zip").rowId != -1);
		TaskList2.findByName("a.zip").deleteTask();
		HostRegistry.remove(host);
		TaskList.remove(book);
		assertEquals("Restored", choose(pref, data, 2));
		assertEquals(2, TaskList2.count());
		assertNotNull(TaskList2.findByName("a.zip"));
		assertEquals("/sites/local", HostRegistry.findByDomain("127.0.0.1").folder);
		assertEquals("http://127.0.0.1/", TaskList.findByTypeAndName(0, "Local home").location);
		// Reloading from the store proves the restore was written, with no duplicates, not only
		// kept in memory.
		waitFor(() -> {
			LinkStore.loadAll();
			return TaskList2.count() == 2 && TaskList2.findByName("a.zip") != null;
		});
		// back up the settings (a string set among them); a change after it is undone by the
		// restore, the screen reloads
		prefs().edit().putStringSet("NAMES", new HashSet<String>(Arrays.asList("a", "b"))).commit();
		assertEquals("Backup saved", choose(pref, data, 3));
		assertTrue(new File(folder, "FilesDownload.xml").length() > 0);
		Map<String, ?> saved = new HashMap<String, Object>(prefs().getAll());
		prefs().edit().putBoolean("WIFI_FLAG", true).putString("DOWN_ADD", "0").putInt("_TOPW_SIZE", 20).commit();
		assertEquals("Restored", choose(pref, data, 4));
		// The maps must be equal, so any key added after the backup must be gone as well.
		assertEquals(saved, prefs().getAll());
		waitFor(pref::isFinishing);
	}

	@Test
	public void restoresRefuseMissingAndForeignFilesAndImportSkipsKnownLinks() throws Exception {
		Host.launch();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String missing = new File(dir, "none").getPath();
		// A missing file is refused by every import.
		assertFalse(BackupUtil.importLinks(missing));
		assertFalse(BackupUtil.importFromDatabase(missing));
		assertFalse(BackupUtil.importPreferences(missing));
		// a settings file holding a class that is no preference value is refused, nothing cleared
		Map<String, Object> foreign = new HashMap<String, Object>();
		foreign.put("WIFI_FLAG", true);
		// Date is no preference value type. The file is a serialized Map, as the import reads it.
		foreign.put("WHEN", new Date());
		File xml = new File(dir, "foreign.xml");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(xml));
		out.writeObject(foreign);
		out.close();
		Map<String, ?> before = new HashMap<String, Object>(prefs().getAll());
		assertFalse(BackupUtil.importPreferences(xml.getPath()));
		// The refused file left every setting as it was.
		assertEquals(before, prefs().getAll());
		// a link already listed is skipped; a name met twice in one file gets a number
		File txt = new File(dir, "links.txt");
		Files.write(txt.toPath(), "http://127.0.0.1/x/c.zip\n".getBytes());
		assertTrue(BackupUtil.importLinks(txt.getPath()));
		// c.zip is already listed and skipped, and the spaces around the last link are expected to
		// be trimmed. Its name clashes with d.zip in the same file, so it becomes "2_d.zip". That
		// gives the count 3: c, d and 2_d.
		Files.write(txt.toPath(), "http://127.0.0.1/x/c.zip\nhttp://127.0.0.1/d.zip\n http://127.0.0.1/y/d.zip \n".getBytes());
		assertTrue(BackupUtil.importLinks(txt.getPath()));
		assertEquals(3, TaskList2.count());
		assertEquals("http://127.0.0.1/y/d.zip", TaskList2.findByName("2_d.zip").url);
		// Waits for the background write so it ends within the test.
		waitFor(() -> TaskList2.findByName("2_d.zip").rowId != -1);
	}

	// helpers -------------------------------------------------------------------------------------

	static SharedPreferences prefs() {
		// This one returns the app's own preferences, not an editor like the helper in
		// NotifyWidgetTest.
		return AppUtil.getPrefs();
	}

	/** Main's drawer footer "Preferences" starts Pref; it opens with its sound items. */
	static Pref openSettings(Main main) {
		main.findViewById(R.id.drawerPreferences).performClick();
		// Pausing Main is what leaving it does. The sound items join later, so the method waits
		// for one of them.
		Host.main.pause();
		Intent intent = nextActivity();
		assertEquals(Pref.class.getName(), intent.getComponent().getClassName());
		final Pref pref = Robolectric.buildActivity(Pref.class, intent).setup().get();
		waitFor(() -> pref.findPreference("SOND_ERR") != null);
		Host.idle();
		return pref;
	}

	/** Taps the row of item in the list that shows screen: the screen's list, or its dialog's. */
	static void tap(Pref pref, PreferenceScreen screen, Preference item) {
		// A nested screen's rows live in its dialog's list, the root's in the activity's list.
		// Rows are matched by identity.
		ListView list = screen == pref.getPreferenceScreen() ? pref.getListView()
				: (ListView) screen.getDialog().findViewById(android.R.id.list);
		// Idling first lets the adapter catch up with the last change.
		Host.idle();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == item) {
				list.performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no row " + item.getTitle());
	}

	static PreferenceScreen section(Pref pref, String title) {
		PreferenceScreen root = pref.getPreferenceScreen();
		for (int s = 0; s < root.getPreferenceCount(); s++) {
			if (title.equals(root.getPreference(s).getTitle().toString())) {
				// Tapping the section opens its dialog, so callers can tap rows inside it.
				tap(pref, root, root.getPreference(s));
				return (PreferenceScreen) root.getPreference(s);
			}
		}
		throw new AssertionError("no section " + title);
	}

	static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** Taps a data item, confirms the folder its dialog shows, and returns the toast it reports. */
	static String choose(Pref pref, PreferenceScreen data, int row) {
		// Counting toasts first keeps an earlier toast from being taken for this item's report.
		final int toasts = ShadowToast.shownToastCount();
		DialogPreference item = (DialogPreference) data.getPreference(row);
		tap(pref, data, item);
		ok(item.getDialog());
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The drawer with the control row of a group expanded and scrolled to. */
	static View drawerRow(Main main, int group) {
		// All five groups are collapsed so only the wanted one is open. The whole drawer list is
		// returned for finding views by id.
		for (int g = 0; g < 5; g++) {
			main.drawerList.collapseGroup(g);
		}
		main.drawerList.expandGroup(group);
		main.drawerList.setSelectedChild(group, 0, true);
		// Gives the expand and scroll time to lay out before touch events.
		Host.idleFor(100);
		return main.drawerList;
	}
}
