package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J11: the folder chooser APath, from the editor (one download's folder) and the drawer (the default one). */
public class FolderChooserTest extends AppTest {

	/** Builds the activity that the app started last. */
	static <T extends android.app.Activity> T started(Class<T> cls) {
		Intent intent = Host.nextActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs the activity up to resumed, and the idle lets the work it posted run.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Host.idle();
		return activity;
	}

	static AEditor editorFor(String url) {
		AEditor editor = Robolectric.buildActivity(AEditor.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				.setClass(RuntimeEnvironment.getApplication(), AEditor.class)).setup().get();
		// The size text shows once the probe of the URL has ended.
		waitFor("probe", () -> AEditor.sizeText.getVisibility() == View.VISIBLE);
		return editor;
	}

	/** Taps the row of the folder list whose name is given (".." goes up). */
	static void tapRow(APath path, String name) {
		ListView list = (ListView) path.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is a map whose "Path" entry is its shown name.
			if (name.equals(((Map) list.getAdapter().getItem(i)).get("Path"))) {
				shadowOf(list).performItemClick(i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The new folder dialog: types the name and taps OK. */
	static View typeNewFolder(APath path, String name) {
		path.findViewById(R.id.button5).performClick();
		// The dialog the button opened is held in DialogHolder.dialog.
		AlertDialog dialog = DialogHolder.dialog;
		// the title reads on the dialog's frame: dark on the light theme (0), light on the dark one
		assertEquals(Pref.colorTheme == 0 ? Color.BLACK : Color.WHITE,
				((TextView) dialog.findViewById(R.id.folder_dialog_title)).getCurrentTextColor());
		((EditText) dialog.findViewById(R.id.folder_dialog_input)).setText(name);
		View ok = dialog.findViewById(R.id.folder_dialog_right);
		ok.performClick();
		Host.idle();
		// OK is returned so that a caller can check whether it could be clicked.
		return ok;
	}

	static void pick(APath path) {
		View confirm = path.findViewById(R.id.folder_button_right);
		// The pick button takes clicks only where a folder can be picked.
		assertTrue(confirm.isClickable());
		confirm.performClick();
		// The chooser finishes itself once the pick is taken.
		waitFor("closed", path::isFinishing);
	}

	static List<String> storedRecent() {
		List<String> lines = new ArrayList<String>();
		for (String line : Host.storedLines("books")) {
			// In the "books" store, lines of type 2 are recent folders, and field 1 is the
			// folder's path.
			if (line.startsWith("2<l>")) {
				lines.add(line.split("<l>")[1]);
			}
		}
		return lines;
	}

	@Test
	public void editorPicksOneDownloadsFolderAndDrawerTheDefault() throws Exception {
		try (TestServer server = new TestServer()) {
			byte[] data = TestServer.randomBytes(50000, 3);
			server.file("/f/a.bin", data);
			Main main = Host.launch();
			String defaultDir = Pref.downDirs;

			// the editor's folder button: make "Films" in the download folder and pick it for this download
			AEditor editor = editorFor(server.url("/f/a.bin"));
			editor.findViewById(R.id.buttonPath).performClick();
			APath path = started(APath.class);
			assertEquals(defaultDir, APath.currentDir);
			// The spaces around the name are dropped, so the folder made is "Films".
			typeNewFolder(path, " Films ");
			String films = defaultDir + "/Films";
			assertEquals(films, APath.currentDir);
			assertTrue(new File(films).isDirectory());
			tapRow(path, "..");
			assertEquals(defaultDir, APath.currentDir);
			tapRow(path, "Films");
			pick(path);
			assertEquals(films + "/a.bin", AEditor.savePath);
			// Picking from the editor changes only this download's path. The default folder and
			// its preference stay.
			assertEquals(defaultDir, Pref.downDirs);
			assertEquals(defaultDir, AppUtil.getPrefs().getString("DOWN_DIRS", ""));
			BookEntry recent = TaskList.findByTypeAndName(2, films);
			assertNotNull(recent);
			// The recent folder is stored after it is listed, so the test waits for the stored
			// line.
			waitFor("recent stored", () -> storedRecent().contains(films));

			// save and start: the file lands in the picked folder
			AEditor.buttonThird.performClick();
			DownloadItem item = TaskList2.findByName("a.bin");
			waitFor("download", () -> item.status == 2);
			assertEquals(films + "/a.bin", item.path);
			assertArrayEquals(data, Host.fileOf(item));

			// the drawer's folder row: go up and pick the parent as the default download folder
			main.drawerList.expandGroup(3);
			View row = Main.menuAdapter.getChildView(3, 0, true, null, main.drawerList);
			row.findViewById(R.id.path_container).performClick();
			APath chooser = started(APath.class);
			// From the drawer there is no new folder button.
			assertEquals(View.GONE, chooser.findViewById(R.id.button5).getVisibility());
			tapRow(chooser, "..");
			String parent = new File(defaultDir).getParent();
			assertEquals(parent, APath.currentDir);
			pick(chooser);
			assertEquals(parent, Pref.downDirs);
			assertEquals(parent, AppUtil.getPrefs().getString("DOWN_DIRS", ""));
			// Choosing the default folder adds no recent folder: Films is still the only one.
			assertEquals(1, TaskList.tasksByType(2).size());
		}
	}

	@Test
	public void newFolderNamesUnwritableFolderAndRecentList() throws Exception {
		Host.launch();
		// The statics APath reads are set by hand. With currentDir empty, the chooser sets its own
		// start, which is read into start below.
		AEditor.fileName = "b.txt";
		AEditor.url = "http://127.0.0.1/b.txt";
		AEditor.currentItem = null;
		AEditor.categoryFlag = "";
		AEditor.savePath = "";
		APath.standalone = false;
		APath.useSelected = true;
		APath.currentDir = "";
		AppUtil.startActivity(new Intent(AppUtil.context, APath.class));
		APath path = started(APath.class);
		String start = APath.currentDir;

		// a blank name is refused: OK stays off and nothing is made
		View ok = typeNewFolder(path, "   ");
		// A blank name leaves OK unclickable and the folder unchanged.
		assertFalse(ok.isClickable());
		assertEquals(start, APath.currentDir);

		// a folder that can't be made (a file holds its name): nothing to list, nothing to pick
		assertTrue(new File(start, "blocked").createNewFile());
		typeNewFolder(path, "blocked");
		// The chooser moves into the name even though no folder exists there.
		assertEquals(start + "/blocked", APath.currentDir);
		assertFalse(path.findViewById(R.id.folder_button_right).isClickable());
		assertEquals(1, ((ListView) path.findViewById(R.id.listView1)).getAdapter().getCount());

		// recent folders: newest first, a folder picked again moves up, the default folder is not kept
		String[] names = {"one-rather-long-folder-name", "two-rather-long-folder-name",
				"three-rather-long-folder-name", "one-rather-long-folder-name"};
		// "one" is added twice. It is kept once and moves to the top, so three remain.
		for (int i = 0; i < names.length; i++) {
			APath.currentDir = start + "/" + names[i];
			APath.addRecentFolder();
			final String added = APath.currentDir;
			// The store keeps the newest line last. indexOf finds the first match, so for the
			// repeated name this holds only once its old line is gone.
			waitFor("stored", () -> storedRecent().indexOf(added) == storedRecent().size() - 1);
		}
		APath.currentDir = Pref.downDirs;
		// The default folder is not kept, so three stay.
		APath.addRecentFolder();
		List<BookEntry> recent = TaskList.tasksByType(2);
		assertEquals(3, recent.size());
		assertEquals(start + "/one-rather-long-folder-name", recent.get(0).title);
		assertEquals(start + "/three-rather-long-folder-name", recent.get(1).title);
		waitFor("stored", () -> storedRecent().size() == 3);

		// the recent list lists them; its first line clears them
		path.findViewById(R.id.button6).performClick();
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(AppUtil.getString(R.string.dlg_drv), list.getItems()[0].toString());
		assertEquals(Pref.downDirs, list.getItems()[1].toString());
		// Item 0 is the clear line, item 1 the default folder, then the recent ones newest first.
		// The last three items are therefore recent 0 to 2.
		assertEquals(recent.get(0).title, list.getItems()[list.getItems().length - 3].toString());
		// The last item is recent.get(2), the oldest; a tap opens it.
		list.clickOnItem(list.getItems().length - 1);
		Host.idle();
		assertEquals(recent.get(2).title, APath.currentDir);
		path.findViewById(R.id.button6).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.idle();
		// Confirms the clear in the folder dialog.
		DialogHolder.dialog.findViewById(R.id.folder_dialog_right).performClick();
		assertEquals(0, TaskList.tasksByType(2).size());
		waitFor("cleared", () -> storedRecent().isEmpty());
	}
}
