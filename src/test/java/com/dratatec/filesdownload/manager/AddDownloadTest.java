package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.storedLines;
import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J3 and J4: a download added through the editor, from Main's menu or a shared link, and in a batch. */
public class AddDownloadTest extends AppTest {

	private static AEditor openEditor(Intent intent) {
		// Built through setup(), so the editor has been created, started and resumed as on a real
		// launch.
		AEditor editor = Robolectric.buildActivity(AEditor.class, intent).setup().get();
		Host.idle();
		return editor;
	}

	private static Intent view(String url) {
		// Like a link opened from another app: ACTION_VIEW with the link as data.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), AEditor.class);
	}

	/** The activity that the click starts. */
	private static Intent started(View button) {
		// Cleared first, so nextActivity gives the activity this click starts and not an earlier
		// one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		button.performClick();
		Host.idleFor(100);
		return Host.nextActivity();
	}

	@Test
	public void editorProbesSavesAndStartsLinks() throws Exception {
		try (TestServer server = new TestServer()) {
			// Random contents, so a byte written at the wrong offset fails the byte compare.
			byte[] first = TestServer.randomBytes(300000, 1);
			// The server's name in Content-Disposition differs from the a.bin in the link, so the
			// names list has a second choice.
			server.file("/get/a.bin", first).disposition = "attachment; filename=\"report 2024.pdf\"";
			byte[] second = TestServer.randomBytes(200000, 2);
			server.file("/files/b.zip", second);
			Main main = Host.launch();

			// Main's "new" item opens the editor for a new download; with no link, nothing can be saved
			shadowOf(main).clickMenuItem(R.id.action_new);
			Intent intent = Host.nextActivity();
			// pos -1 marks a new download.
			assertEquals(-1, intent.getIntExtra("pos", 0));
			AEditor editor = openEditor(intent);
			assertFalse(AEditor.buttonPrimary.isClickable());
			assertFalse(AEditor.buttonThird.isClickable());
			AEditor.buttonPrimary.performClick();
			Host.idleFor(300);
			assertFalse(editor.isFinishing());
			assertEquals(0, TaskList2.count());

			// typing a link probes it: the size shows, the server's file name is offered
			AEditor.urlField.setText(server.url("/get/a.bin"));
			waitFor("probe", () -> AEditor.sizeText.getVisibility() == View.VISIBLE);
			assertEquals("a.bin", AEditor.getNameText());
			// 300000 bytes / 1024 is 292.97, shown as 293.0 KB.
			assertEquals(" (293.0 KB)", AEditor.sizeText.getText().toString());
			assertTrue(AEditor.buttonPrimary.isClickable());
			AEditor.buttonNames.performClick();
			// Item 0 of the names list is the name from Content-Disposition.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("report 2024.pdf", AEditor.getNameText());
			// the site and folder buttons open their screens for this download
			assertEquals(ASite.class.getName(), started(editor.findViewById(R.id.buttonSite)).getComponent().getClassName());
			assertEquals(APath.class.getName(), started(editor.findViewById(R.id.buttonPath)).getComponent().getClassName());
			AEditor.buttonPrimary.performClick();
			waitFor("editor closes", editor::isFinishing);
			DownloadItem saved = TaskList2.findByName("report 2024.pdf");
			assertEquals(0, saved.status);
			// The probed length is saved with the item even though status 0 means not started.
			assertEquals(first.length, saved.totalSize);

			// a shared text with a link opens the editor with it; AFine sets agent and threads; "Start" downloads
			AEditor shared = openEditor(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "see " + server.url("/files/b.zip"))
					.setType("text/plain").setClass(RuntimeEnvironment.getApplication(), AEditor.class));
			assertEquals(server.url("/files/b.zip"), AEditor.getUrlText());
			waitFor("probe 2", () -> AEditor.sizeText.getVisibility() == View.VISIBLE);
			AFine fine = Robolectric.buildActivity(AFine.class, started(shared.findViewById(R.id.buttonSettings))).setup().get();
			AFine.agentInput.setText("AgentOfTest/1.0");
			((SeekBar) fine.findViewById(R.id.seekBarThreads)).setProgress(1);
			fine.findViewById(R.id.buttonFineRight).performClick();
			waitFor("AFine closes", fine::isFinishing);
			AEditor.buttonThird.performClick();
			waitFor("editor closes", shared::isFinishing);
			DownloadItem started = TaskList2.findByName("b.zip");
			assertEquals(2, started.threadCount);
			waitFor("download", () -> started.status == 2);
			assertArrayEquals(second, Host.fileOf(started));
			// Request 0 is the editor's probe; request 1, the first of the download, carries the
			// agent set in AFine.
			assertEquals("AgentOfTest/1.0", server.requestsFor("/files/b.zip").get(1).headers.getFirst("User-Agent"));

			// both in the list and in the links database, the second one done
			assertEquals(2, TaskList2.count());
			// the new item is inserted as it is made, which may be before the editor fills it in; the
			// service's full save (about every 27 s) then writes the rest
			Host.waitFor("stored", 40000, () -> storedLines("links").size() == 2 && storedLines("links").get(1).contains("b.zip<l>2<l>")
					&& storedLines("links").get(0).contains("<l>" + saved.path + "<l>"));
			List<String> lines = storedLines("links");
			// Fields are joined by <l>: link, name, path, status, downloaded bytes and total
			// bytes.
			assertTrue(lines.get(0), lines.get(0).startsWith(server.url("/get/a.bin") + "<l>report 2024.pdf<l>" + saved.path + "<l>0<l>0<l>300000<l>"));
			assertTrue(lines.get(1), lines.get(1).startsWith(server.url("/files/b.zip") + "<l>b.zip<l>" + started.path + "<l>2<l>200000<l>200000<l>"));
			waitFor("both rows shown", () -> {
				String screen = Host.screenText(main.getWindow().getDecorView());
				return screen.contains("report 2024.pdf") && screen.contains("b.zip");
			});
		}
	}

	@Test
	public void batchIntentAddsStoresAndStartsEveryLink() throws Exception {
		try (TestServer server = new TestServer()) {
			byte[] first = TestServer.randomBytes(150000, 3);
			byte[] second = TestServer.randomBytes(90000, 4);
			server.file("/a/one.bin", first);
			// Without Range support the item is fetched as one stream and is marked noResume 1.
			server.fileWithoutRanges("/b/two.dat", second);
			Host.launch();
			File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "batch");
			Activity batch = Robolectric.buildActivity(AEditor.class, new Intent(RuntimeEnvironment.getApplication(), AEditor.class)
					.putExtra("com.dv.get.ACTION_LIST_ADD", server.url("/a/one.bin") + "<info>first file.bin\n<line>"
							+ server.url("/b/two.dat") + "<line>not a link")
					.putExtra("com.dv.get.ACTION_LIST_PATH", folder.getPath())
					.putExtra("com.dv.get.ACTION_LIST_OPEN", true)).setup().get();
			// A batch adds its links without showing the editor, which finishes at once.
			assertTrue(batch.isFinishing());
			waitFor("added", () -> TaskList2.count() == 2);
			DownloadItem one = TaskList2.findByName("first file.bin");
			DownloadItem two = TaskList2.findByName("two.dat");
			// The folder comes from the path extra.
			assertEquals(new File(folder, "first file.bin").getPath(), one.path);
			waitFor("downloads", () -> one.status == 2 && two.status == 2);
			assertArrayEquals(first, Host.fileOf(one));
			assertArrayEquals(second, Files.readAllBytes(new File(folder, "two.dat").toPath()));
			waitFor("stored", () -> storedLines("links").size() == 2 && storedLines("links").get(1).contains("<l>2<l>90000<l>90000<l>"));
			assertTrue(storedLines("links").get(0).startsWith(server.url("/a/one.bin") + "<l>first file.bin<l>" + one.path + "<l>2<l>150000<l>"));
			// the open extra brings up the list
			assertEquals(Main.class.getName(), Host.nextActivity().getComponent().getClassName());
		}
	}

	@Test
	public void probeAnswerDecidesWhatTheEditorOffers() throws Exception {
		try (TestServer server = new TestServer()) {
			server.page("/page.html", "<html><body>a page</body></html>");
			Host.launch();
			AEditor editor = openEditor(new Intent(RuntimeEnvironment.getApplication(), AEditor.class).putExtra("pos", -1));
			// text that is no link: no probe and no name, so the buttons stay off
			AEditor.urlField.setText("no link here");
			Host.idleFor(300);
			assertEquals("", AEditor.getNameText());
			assertFalse(AEditor.buttonPrimary.isClickable());
			assertEquals(View.GONE, AEditor.buttonWeb.getVisibility());
			// No item is being probed, since the text holds no link.
			assertNull(AEditor.runningItem);
			// a link that the server doesn't have: its answer is told, no size shows
			AEditor.urlField.setText(server.url("/missing.bin"));
			// The probe's failure remark, code and message, is shown as a toast.
			waitFor("error told", () -> "404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, AEditor.sizeText.getVisibility());
			// a link that answers with a page: "Start" opens it in the browser and saves nothing
			AEditor.urlField.setText(server.url("/page.html"));
			// The label that marks a page is the string R.string.try_resume.
			String openInBrowser = editor.getString(R.string.try_resume);
			waitFor("page found", () -> openInBrowser.equalsIgnoreCase(AEditor.buttonThird.getText().toString()));
			waitFor("hint on pages", () -> {
				Intent hint = Host.nextActivity();
				return hint != null && hint.getComponent().getClassName().equals(ANote.class.getName());
			});
			Intent web = started(AEditor.buttonThird);
			assertEquals(Web.class.getName(), web.getComponent().getClassName());
			assertEquals(server.url("/page.html"), web.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(editor.isFinishing());
			assertEquals(0, TaskList2.count());
		}
	}

	@Test
	public void nameAndFileConflictsOfferTheirChoices() throws Exception {
		try (TestServer server = new TestServer()) {
			Host.launch();
			// The stamp that a rename adds: two digits three times, e.g. 14-05-09.
			String stamped = "\\d\\d-\\d\\d-\\d\\d";
			// a download named song.mp3 (with its file) and one named other.mp3 are in the list
			DownloadItem song = new DownloadItem(server.url("/old/song.mp3"), "song.mp3");
			File songFile = new File(HostRegistry.getFolder(song), "song.mp3");
			song.path = songFile.getPath();
			songFile.getParentFile().mkdirs();
			Files.write(songFile.toPath(), new byte[] {1, 2, 3});
			new DownloadItem(server.url("/old/other.mp3"), "other.mp3");
			waitFor("stored", () -> storedLines("links").size() == 2);

			AEditor editor = openEditor(view(server.url("/new/song.mp3")));
			assertEquals(View.VISIBLE, AEditor.panelMain.getVisibility());
			// A name already in the list turns the first button into Resume.
			assertTrue(editor.getString(R.string.resume).equalsIgnoreCase(AEditor.buttonPrimary.getText().toString()));
			// "Rename" gives the new download a name with the time
			editor.findViewById(R.id.buttonRename).performClick();
			assertTrue(AEditor.getNameText(), AEditor.getNameText().matches("song" + stamped + "\\.mp3"));
			assertEquals(View.GONE, AEditor.panelMain.getVisibility());
			// "Reload" renames the download in the list and its file instead
			AEditor.setNameText("song.mp3");
			assertEquals(View.VISIBLE, AEditor.panelMain.getVisibility());
			editor.findViewById(R.id.buttonReload).performClick();
			assertTrue(song.name, song.name.matches("song" + stamped + "\\.mp3"));
			// The path follows the new name in the same folder.
			waitFor("renamed", () -> song.path.equals(new File(songFile.getParent(), song.name).getPath()));
			assertTrue(new File(song.path).isFile() && !songFile.exists());
			// "Remove" takes the other download off the list and out of the database
			AEditor.setNameText("other.mp3");
			assertEquals(View.VISIBLE, AEditor.panelMain.getVisibility());
			editor.findViewById(R.id.buttonRemove).performClick();
			waitFor("removed", () -> TaskList2.findByName("other.mp3") == null && AEditor.buttonPrimary.isClickable());
			assertEquals(View.GONE, AEditor.panelMain.getVisibility());
			waitFor("deleted", () -> storedLines("links").size() == 1);
			// "Resume" gives the download in the list the new link
			AEditor.setNameText(song.name);
			AEditor.buttonPrimary.performClick();
			waitFor("editor closes", editor::isFinishing);
			assertEquals(server.url("/new/song.mp3"), song.url);
			assertEquals(1, TaskList2.count());

			// a file of that name already on disk
			File clip = new File(HostRegistry.getFolder(new DownloadItem().setSource(server.url("/c/clip.bin"), "clip.bin")), "clip.bin");
			Files.write(clip.toPath(), new byte[] {4, 5});
			editor = openEditor(view(server.url("/c/clip.bin")));
			assertEquals(View.VISIBLE, AEditor.panelExtra.getVisibility());
			// rename the new download
			editor.findViewById(R.id.buttonRenameq).performClick();
			assertTrue(AEditor.getNameText().matches("clip" + stamped + "\\.bin"));
			assertEquals(View.GONE, AEditor.panelExtra.getVisibility());
			// rename the file on disk
			AEditor.setNameText("clip.bin");
			assertEquals(View.VISIBLE, AEditor.panelExtra.getVisibility());
			editor.findViewById(R.id.buttonStartq).performClick();
			waitFor("file renamed", () -> AEditor.panelExtra.getVisibility() == View.GONE);
			assertFalse(clip.exists());
			// Exactly one file in the folder carries the stamped name.
			assertEquals(1, clip.getParentFile().list((dir, name) -> name.matches("clip" + stamped + "\\.bin")).length);
			// delete the file on disk
			Files.write(clip.toPath(), new byte[] {4, 5});
			AEditor.setNameText("clip.bin");
			assertEquals(View.VISIBLE, AEditor.panelExtra.getVisibility());
			editor.findViewById(R.id.buttonBackq).performClick();
			waitFor("file deleted", () -> AEditor.panelExtra.getVisibility() == View.GONE);
			assertFalse(clip.exists());
		}
	}
}
