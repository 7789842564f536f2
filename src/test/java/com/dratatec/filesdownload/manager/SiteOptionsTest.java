/*
 * Checks that options set in ASite for a host (folder, user agent, connections, threads, speed)
 * are kept by HostRegistry, written as one line of the hosts store and then used by a download
 * from that host. openSite opens ASite from an editor's site button. The second test covers host
 * keys, wildcard domains and the star button, which adds, updates or removes an entry. Stored
 * lines are read through storedLines only after an activity is paused, and waitFor polls until
 * they appear.
 */
package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.FolderChooserTest.editorFor;
import static com.dratatec.filesdownload.manager.FolderChooserTest.pick;
import static com.dratatec.filesdownload.manager.FolderChooserTest.started;
import static com.dratatec.filesdownload.manager.FolderChooserTest.typeNewFolder;
import static com.dratatec.filesdownload.manager.Host.storedLines;
import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J12: per-site options in ASite, stored in hosts.sqlite3 and used by the downloads from that host. */
public class SiteOptionsTest extends AppTest {

	/**
	 * The editor must already show a URL, since ASite is built from the intent the site button
	 * sends and shows that URL's host.
	 */
	static ActivityController<ASite> openSite(AEditor editor) {
		editor.findViewById(R.id.buttonSite).performClick();
		Intent intent = Host.nextActivity();
		ActivityController<ASite> site = Robolectric.buildActivity(ASite.class, intent).setup();
		Host.idle();
		return site;
	}

	@Test
	public void siteOptionsFromEditorAreStoredAndUsedByItsDownloads() throws Exception {
		try (TestServer server = new TestServer()) {
			// Seeded random bytes, so a byte written at a wrong offset of any segment fails the
			// final array compare.
			byte[] data = TestServer.randomBytes(1700000, 5);
			server.file("/s/big.bin", data);
			Host.launch();
			String defaultDir = Pref.downDirs;
			AEditor editor = editorFor(server.url("/s/big.bin"));
			ActivityController<ASite> control = openSite(editor);
			ASite site = control.get();
			assertEquals("127.0.0.1", ((EditText) site.findViewById(R.id.site_host_field)).getText().toString());

			// the folder button: a new folder "site" picked in APath becomes the site's folder
			site.findViewById(R.id.imageButton2).performClick();
			APath path = started(APath.class);
			typeNewFolder(path, "site");
			pick(path);
			// The folder picked in APath becomes the site's own folder, while the global default
			// Pref.downDirs stays the same.
			String folder = defaultDir + "/site";
			assertEquals(defaultDir, Pref.downDirs);
			// The pause and resume cycle lets ASite show the folder returned by APath before its
			// field is read.
			control.pause().resume();
			assertEquals(folder, site.pathField.getText().toString());

			// user agent, connections, threads and speed (the top is no limit), then the star adds the host
			((EditText) site.findViewById(R.id.editText3)).setText("SiteAgent/1.0");
			((SeekBar) site.findViewById(R.id.seekBar1)).setProgress(1);
			((SeekBar) site.findViewById(R.id.seekBar2)).setProgress(2);
			((SeekBar) site.findViewById(R.id.seekBar3)).setProgress(945);
			site.findViewById(R.id.imageButton5).performClick();
			HostEntry entry = HostRegistry.findByDomain("127.0.0.1");
			assertNotNull(entry);
			// Fields are joined by "<l>", and seek bar positions are stored as counts: seekBar1 at
			// 1 gives 2, seekBar2 at 2 gives 3, and seekBar3 at 945 gives 961.
			String line = "127.0.0.1<l>" + folder + "<l><l>SiteAgent/1.0<l>2<l>3<l>0<l><l><l>0<l>961";
			assertEquals(line, entry.serialize());
			// Closing ASite and pausing it leads to the write to the hosts store, which is then
			// awaited.
			site.findViewById(R.id.site_ok_button).performClick();
			waitFor("closed", site::isFinishing);
			control.pause();
			waitFor("stored", () -> storedLines("hosts").contains(line));
			// The editor's save path now points into the site folder, not the default folder.
			assertEquals(folder + "/big.bin", AEditor.savePath);

			// save and start: the download goes to the site's folder, with its agent, in three segments
			AEditor.buttonThird.performClick();
			DownloadItem item = TaskList2.findByName("big.bin");
			// The connection count for the item comes from the host entry matched to its URL.
			assertEquals(2, HostRegistry.getConnections(item));
			waitFor("download", () -> item.status == 2);
			assertEquals(folder + "/big.bin", item.path);
			assertArrayEquals(data, Host.fileOf(item));
			// Only requests with a Range header are counted, and each of them must carry the
			// site's agent. Three of them match the thread setting of 3.
			int ranged = 0;
			for (TestServer.Request request : server.requestsFor("/s/big.bin")) {
				if (request.headers.getFirst("Range") != null) {
					ranged++;
					assertEquals("SiteAgent/1.0", request.headers.getFirst("User-Agent"));
				}
			}
			assertEquals(3, ranged);
		}
	}

	@Test
	public void hostMatchingAndStar() throws Exception {
		try (TestServer server = new TestServer()) {
			Host.launch();
			// one key for a host: lower case, without user, port and "www."
			assertEquals("example.com", AppUtil.hostOf("HTTP://ann:pw@WWW.Example.com:8080/a?b"));
			HostEntry wild = new HostEntry();
			// "*.cdn.net" matches any subdomain but not cdn.net itself, and "files.org*" matches
			// names that begin with files.org, so myfiles.org gives null.
			wild.domains = "*.cdn.net,files.org*";
			HostRegistry.add(wild);
			assertSame(wild, HostRegistry.findByDomain(AppUtil.hostOf("http://a.b.cdn.net/x")));
			assertSame(wild, HostRegistry.findByDomain("files.org.uk"));
			assertNull(HostRegistry.findByDomain("cdn.net"));
			assertNull(HostRegistry.findByDomain("myfiles.org"));

			server.file("/p/c.bin", TestServer.randomBytes(3000, 7));
			AEditor editor = editorFor(server.url("/p/c.bin"));

			// the star: add, a changed entry is updated, an unchanged one removed
			ActivityController<ASite> control = openSite(editor);
			ASite site = control.get();
			// First star click: there is no entry for the host yet, so one is added.
			site.findViewById(R.id.imageButton5).performClick();
			HostEntry entry = HostRegistry.findByDomain("127.0.0.1");
			assertNotNull(entry);
			((EditText) site.findViewById(R.id.editText3)).setText("Other/2");
			// Second click with a changed agent updates the same entry object in place rather than
			// adding another.
			site.findViewById(R.id.imageButton5).performClick();
			assertEquals("Other/2", entry.userAgent);
			control.pause();
			// get(0) is the only stored line, since only the one host was starred.
			waitFor("updated", () -> storedLines("hosts").get(0).contains("<l>Other/2<l>"));
			control.resume();
			// Third click with nothing changed removes the entry, and the store becomes empty.
			site.findViewById(R.id.imageButton5).performClick();
			assertNull(HostRegistry.findByDomain("127.0.0.1"));
			waitFor("removed", () -> storedLines("hosts").isEmpty());
		}
	}
}
