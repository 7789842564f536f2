package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.storedLines;
import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.TaskList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J13, the browser. Robolectric's WebView loads and renders nothing: each test does the WebView's
 * part, calling the app's own WebViewClient, WebChromeClient and DownloadListener as it would.
 */
@Config(shadows = {BrowserTest.IconDatabase.class, BrowserTest.RecordedWebView.class})
public class BrowserTest extends AppTest {

	/** Robolectric has no WebView provider, which WebIconDatabase asks for: a database that keeps nothing. */
	@Implements(WebIconDatabase.class)
	public static class IconDatabase {
		@Implementation
		protected static WebIconDatabase getInstance() {
			// WebIconDatabase methods all do nothing here, so the app can open, ask and release
			// icons without a provider.
			return new WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(ContentResolver r, String w, IconListener l) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	/** Keeps the WebViews that got a client, also the ones the app keeps off screen. */
	@Implements(WebView.class)
	public static class RecordedWebView extends ShadowWebView {
		/**
		 * This is static, so it outlives a test; freshBrowser clears it. It is in order of
		 * creation, so the last one is the newest.
		 */
		static final List<WebView> made = new ArrayList<WebView>();
		@RealObject WebView real;

		@Override
		@Implementation
		protected void setWebViewClient(WebViewClient client) {
			// The super call keeps the shadow's record, so getWebViewClient still answers for this
			// view.
			super.setWebViewClient(client);
			// The same view is added again each time a client is set.
			made.add(real);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Web> controller;

	/** The browser's static state, which a new process would not have. */
	@Before
	@After
	public void freshBrowser() {
		Web.isActive = false;
		Web.tabs.clear();
		Web.selectedItems.clear();
		Web.iconCache.clear();
		Web.webView = null;
		Web.lastMediaUrl = null;
		RecordedWebView.made.clear();
	}

	@Test
	public void openLoadBookmarkAndHandDownloadLinkToEditor() throws Exception {
		try (TestServer server = new TestServer()) {
			String page = server.url("/index.html");
			String file = server.url("/file.bin");
			server.page("/index.html", "<html><title>Index</title><a href=\"/file.bin\">file</a></html>");
			// The 5000 bytes match the content length handed to onDownloadStart below.
			server.file("/file.bin", TestServer.randomBytes(5000, 13));
			Web web = openFromMain();
			String home = Host.screenText(web.getWindow().getDecorView());
			assertTrue(home, home.contains("BOOKMARKS") && home.contains("HISTORY"));
			type(page);
			WebView view = Web.webView;
			assertEquals(page, shadowOf(view).getLastLoadedUrl());
			assertEquals(View.VISIBLE, web.findViewById(R.id.webBrowser).getVisibility());
			loaded(view, page, icon(0xffff0000));
			// the menu's bookmark is kept and stored, the favicon saved under the host's name
			shadowOf(web).clickMenuItem(R.id.menu_save);
			// Type 0 is a bookmark. Its stored line has the fields split by "<l>".
			BookEntry mark = TaskList.findByTypeAndName(0, page);
			assertNotNull(mark);
			waitFor(() -> storedLines("books").contains("0<l>" + page + "<l>" + page + "<l>0<l>"));
			// The favicon file is named for the host alone, without scheme or path.
			waitFor(() -> new File(app.getCacheDir(), "127.0.0.1").length() > 0);
			// the link to the file: the WebView asks the client, loads it and hands it to the listener
			CookieManager.getInstance().setCookie(page, "sid=42");
			tap(file);
			shadowOf(view).getDownloadListener().onDownloadStart(file, "UA", "attachment", "application/octet-stream", 5000);
			Intent edit = Host.nextActivity();
			assertEquals(AEditor.class.getName(), edit.getComponent().getClassName());
			assertEquals(file, edit.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(page, edit.getStringExtra("BackUP"));
			assertEquals("sid=42", edit.getStringExtra("Cookies"));
			// The browser was opened from Main, so a download leaves it open (compare exit mode 2
			// below).
			assertFalse(web.isFinishing());
			// the editor asks for the file with the page's cookie, as referred from the page
			Robolectric.buildActivity(AEditor.class, edit).setup();
			// The editor asks for the file off the main thread, hence the wait.
			waitFor(() -> server.requestsFor("/file.bin").size() > 0);
			TestServer.Request probe = server.requestsFor("/file.bin").get(0);
			assertEquals("sid=42", probe.headers.getFirst("Cookie"));
			assertEquals(page, probe.headers.getFirst("Referer"));
			// home: the bookmark in its list
			shadowOf(web).clickMenuItem(R.id.menu_home);
			assertEquals(View.VISIBLE, web.findViewById(R.id.pager).getVisibility());
			View screen = web.getWindow().getDecorView();
			waitFor(() -> Host.screenText(screen).contains("BOOKMARKS (1)") && Host.screenText(screen).contains(page));
		}
	}

	@Test
	public void addressBarLoadsOrSearchesAndBackForwardHome() {
		Web web = openFromMain();
		type("cats and dogs");
		assertEquals("https://www.google.com/search?q=cats%20and%20dogs", shadowOf(Web.webView).getLastLoadedUrl());
		type("a.test/one");
		WebView view = Web.webView;
		assertEquals("http://a.test/one", shadowOf(view).getLastLoadedUrl());
		loaded(view, "http://a.test/one", null);
		tap("http://a.test/two");
		loaded(view, "http://a.test/two", null);
		web.onBackPressed();
		assertEquals("http://a.test/one", Web.currentUrl);
		// These counts come from the shadow, which takes its history from pushEntryToHistory in
		// loaded().
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		shadowOf(web).clickMenuItem(R.id.menu_next);
		assertEquals("http://a.test/two", Web.currentUrl);
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		// back past the first page goes home (opened from Main), and back at home closes the browser
		web.onBackPressed();
		web.onBackPressed();
		assertEquals("", Web.currentUrl);
		assertNull(Web.webView);
		assertEquals(View.VISIBLE, web.findViewById(R.id.pager).getVisibility());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void historyAndBookmarksAreStoredAndReadBack() throws Exception {
		Web web = openFromMain();
		type("a.test/one");
		WebView view = Web.webView;
		loaded(view, "http://a.test/one", icon(0xff00ff00));
		tap("http://a.test/two");
		loaded(view, "http://a.test/two", null);
		tap("http://a.test/one");
		loaded(view, "http://a.test/one", null);
		// one history entry an address, the latest first
		assertEquals(Arrays.asList("http://a.test/one", "http://a.test/two"), urls(1));
		shadowOf(web).clickMenuItem(R.id.menu_save);
		// the drawer's history switch: off clears the history and keeps no more
		web.categoryList.expandGroup(1);
		shadowOf(web.categoryList).populateItems();
		web.categoryList.findViewById(R.id.menuSettingHistButton).performClick();
		assertFalse(AppUtil.getPrefs().getBoolean("BROW_HIST", true));
		assertEquals(0, urls(1).size());
		tap("http://a.test/two");
		loaded(view, "http://a.test/two", null);
		assertEquals(0, urls(1).size());
		// Only the bookmark is left in the store once the history is off.
		waitFor(() -> storedLines("books").equals(Arrays.asList("0<l>http://a.test/one<l>http://a.test/one<l>0<l>")));
		// a new process reads the bookmark back and shows it with its saved favicon
		controller.pause().stop().destroy();
		// Idling lets the destroyed activity's work finish before the process state is reset.
		Host.idle();
		Host.freshProcess();
		// The icon must come from the saved file, not from memory.
		Web.iconCache.clear();
		web = openFromMain();
		assertEquals(Arrays.asList("http://a.test/one"), urls(0));
		ListView list = (ListView) Web.sections[0].getView().findViewById(R.id.mainFrameList);
		waitFor(() -> {
			shadowOf(list).populateItems();
			ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.elementIcon);
			return icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xff00ff00;
		});
	}

	@Test
	public void selectionActionsOnBookmarks() {
		Web web = openFromMain();
		// A new entry goes first, so making 3 down to 0 lists them Page 0 to Page 3.
		for (int i = 3; i >= 0; i--) {
			new BookEntry(0, "http://h" + i + ".test/", "Page " + i);
		}
		stored();
		ListView list = (ListView) Web.sections[0].getView().findViewById(R.id.mainFrameList);
		waitFor(() -> {
			shadowOf(list).populateItems();
			return list.getChildCount() == 4;
		});
		// a tap on an entry's icon selects it: the action mode and the selection bar show
		list.getChildAt(1).findViewById(R.id.tabElement).performClick();
		assertNotNull(Web.actionMode);
		assertEquals(View.VISIBLE, Web.selectionBar.getVisibility());
		action(R.id.action_select_all);
		assertEquals(4, Web.selectedItems.size());
		assertEquals("4", Web.actionMode.getTitle().toString());
		action(R.id.action_invert_selection);
		// Inverting a full selection leaves none selected, which ends the action mode.
		assertNull(Web.actionMode);
		// move: Page 2 up, down (the bar's button), to the top
		shadowOf(list).populateItems();
		list.getChildAt(2).findViewById(R.id.tabElement).performClick();
		action(R.id.action_move_up);
		assertEquals(Arrays.asList("Page 0", "Page 2", "Page 1", "Page 3"), names());
		Web.selectionBar.findViewById(R.id.actionDown).performClick();
		assertEquals(Arrays.asList("Page 0", "Page 1", "Page 2", "Page 3"), names());
		action(R.id.action_move_top);
		assertEquals(Arrays.asList("Page 2", "Page 0", "Page 1", "Page 3"), names());
		// edit: the dialog saves the new name
		action(R.id.action_edit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_title)).setText("Second");
		// In this dialog, button_negative is the one that saves.
		dialog.findViewById(R.id.button_negative).performClick();
		assertEquals(Arrays.asList("Second", "Page 0", "Page 1", "Page 3"), names());
		waitFor(() -> storedLines("books").contains("0<l>http://h2.test/<l>Second<l>0<l>"));
		// delete: gone from the list and the store
		shadowOf(list).populateItems();
		// Child 2 is now Page 1.
		list.getChildAt(2).findViewById(R.id.tabElement).performClick();
		action(R.id.action_delete);
		assertEquals(Arrays.asList("Second", "Page 0", "Page 3"), names());
		waitFor(() -> storedLines("books").size() == 3);
		// start: each selected entry is loaded off screen in turn, which renews its name
		shadowOf(list).populateItems();
		// Children 1 and 2 are Page 0 and Page 3, at h0 and h3.
		list.getChildAt(1).findViewById(R.id.tabElement).performClick();
		list.getChildAt(2).findViewById(R.id.tabElement).performClick();
		Web.selectionBar.findViewById(R.id.actionStart).performClick();
		for (String url : new String[] {"http://h0.test/", "http://h3.test/"}) {
			// The newest WebView given a client is the one loading the current entry. Finishing it
			// moves on to the next entry.
			WebView hidden = RecordedWebView.made.get(RecordedWebView.made.size() - 1);
			assertEquals(url, shadowOf(hidden).getLastLoadedUrl());
			shadowOf(hidden).getWebChromeClient().onReceivedTitle(hidden, "Renewed " + url);
			shadowOf(hidden).getWebViewClient().onPageFinished(hidden, url);
		}
		assertEquals(0, Web.selectedItems.size());
		assertEquals(Arrays.asList("Second", "Renewed http://h0.test/", "Renewed http://h3.test/"), names());
	}

	@Test
	public void downloadAndMediaLinksGoToEditorAsTheModeSays() {
		Web web = openFromMain();
		type("http://v.test/watch");
		WebView view = Web.webView;
		loaded(view, "http://v.test/watch", null);
		CookieManager.getInstance().setCookie("http://v.test/", "k=v");
		// a media file seen by onLoadResource, once the drawer's media switch is on
		shadowOf(view).getWebViewClient().onLoadResource(view, "http://cdn.test/clip.mp4");
		// Before the media switch is on, a media file opens nothing.
		assertNull(Host.nextActivity());
		web.categoryList.expandGroup(1);
		shadowOf(web.categoryList).populateItems();
		web.categoryList.findViewById(R.id.menuSettingFindButton).performClick();
		assertTrue(Pref.browFind);
		shadowOf(view).getWebViewClient().onLoadResource(view, "http://cdn.test/clip.mp4");
		Intent media = Host.nextActivity();
		assertEquals("http://cdn.test/clip.mp4", media.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://v.test/watch", media.getStringExtra("BackUP"));
		assertEquals("k=v", media.getStringExtra("Cookies"));
		// The name is the page's address with the media file's extension: watch plus .mp4.
		assertEquals("http://v.test/watch.mp4", media.getStringExtra("com.android.extra.filename"));
		assertFalse(web.isFinishing());
		controller.pause().stop().destroy();
		// opened with a link by the editor (exit mode 2): a download closes the browser
		web = open(new Intent(app, Web.class).putExtra(Intent.EXTRA_TEXT, "http://d.test/page").putExtra("ModeE", 2));
		view = Web.webView;
		assertEquals("http://d.test/page", shadowOf(view).getLastLoadedUrl());
		loaded(view, "http://d.test/page", null);
		// the same link again keeps the page on screen
		controller.newIntent(new Intent(app, Web.class).putExtra(Intent.EXTRA_TEXT, "http://d.test/page").putExtra("ModeE", 2));
		assertTrue(Web.webView == view && view.getParent() == Web.webContainer);
		tap("http://d.test/a.zip");
		shadowOf(view).getDownloadListener().onDownloadStart("http://d.test/a.zip", "UA", "", "application/zip", 10);
		Intent edit = Host.nextActivity();
		assertEquals(2, edit.getIntExtra("ModeE", 0));
		assertEquals("http://d.test/page", edit.getStringExtra("BackUP"));
		assertTrue(web.isFinishing());
	}

	@Test
	public void aFaviconIsKeptUnderTheHostOfItsPage() {
		openFromMain();
		type("a.test/");
		WebView view = Web.webView;
		Bitmap a = icon(0xffff0000), b = icon(0xff0000ff);
		loaded(view, "http://a.test/", a);
		// a link to another site in the same tab: its icon comes before the page has finished
		tap("http://b.test/");
		loaded(view, "http://b.test/", b);
		assertTrue(Web.iconCache.get("a.test") == a && Web.iconCache.get("b.test") == b);
	}

	@Test
	public void tabsInTheDrawerAndThemeRestart() {
		Web web = openFromMain();
		type("a.test/");
		WebView first = Web.webView;
		loaded(first, "http://a.test/", null);
		// the page opens a new window: a second tab
		Message message = Message.obtain(new Handler(app.getMainLooper()));
		message.obj = first.new WebViewTransport();
		shadowOf(first).getWebChromeClient().onCreateWindow(first, false, true, message);
		WebView second = Web.webView;
		assertTrue(second != first && ((WebView.WebViewTransport) message.obj).getWebView() == second);
		// True means the app loads the address itself.
		assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "http://b.test/"));
		loaded(second, "http://b.test/", null);
		// The list begins with an empty entry, then the tabs, newest first.
		assertEquals(Arrays.asList("", "http://b.test/", "http://a.test/"), tabs());
		// the drawer lists them; a tap switches to the first page, its delete button closes the second
		shadowOf(web.categoryList).populateItems();
		String drawer = Host.screenText(web.categoryList);
		assertTrue(drawer, drawer.contains("http://b.test/") && drawer.contains("http://a.test/"));
		// Row position 3 is the first page's tab here.
		web.categoryList.performItemClick(null, 3, 3);
		assertTrue(Web.webView == first && first.getParent() == Web.webContainer);
		assertEquals("http://a.test/", Web.currentUrl);
		web.categoryList.getChildAt(2).findViewById(R.id.menuImageDelete).performClick();
		assertEquals(Arrays.asList("", "http://a.test/"), tabs());
		// a theme change restarts the browser, which keeps the tabs
		controller.pause();
		AppUtil.getEditor().putString("COLR_THEM_2", "0").commit();
		Pref.applyPrefs();
		// On resume the browser sees the changed theme and restarts itself.
		controller.resume();
		assertTrue(web.isFinishing());
		Intent again = Host.nextActivity();
		assertEquals(Web.class.getName(), again.getComponent().getClassName());
		// The order follows Android's: the old activity is paused, the new one set up, then the
		// old one stopped and destroyed.
		controller.pause();
		ActivityController<Web> old = controller;
		web = open(again);
		old.stop().destroy();
		assertEquals(View.VISIBLE, web.findViewById(R.id.pager).getVisibility());
		assertEquals(Arrays.asList("", "http://a.test/"), tabs());
		// With one tab closed, the first page's row is now at position 2.
		web.categoryList.performItemClick(null, 2, 2);
		assertTrue(Web.webView == first && first.getParent() == Web.webContainer);
		assertEquals(View.VISIBLE, web.findViewById(R.id.webBrowser).getVisibility());
	}

	@Test
	public void httpAuthenticationAsksOnceThenUsesTheSavedLogin() throws Exception {
		openFromMain();
		type("127.0.0.1/");
		WebView view = Web.webView;
		Login first = new Login();
		shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, first, "127.0.0.1", "realm");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_title)).setText("joe");
		((EditText) dialog.findViewById(R.id.edit_location)).setText("secret");
		dialog.findViewById(R.id.button_negative).performClick();
		assertEquals("joe:secret", first.answer);
		// the saved login answers the next requests, until four tries in a row fail
		for (int i = 0; i < 4; i++) {
			Login next = new Login();
			shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, next, "127.0.0.1", "realm");
			assertEquals("joe:secret", next.answer);
		}
		shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new Login(), "127.0.0.1", "realm");
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		// the login is stored as a login entry (kind 1) and goes with the downloads from its host
		waitFor(() -> storedLines("hosts").contains("127.0.0.1<l><l><l><l>0<l>0<l>0<l>joe<l>secret<l>1<l>0"));
		try (TestServer server = new TestServer()) {
			server.file("/p/c.bin", TestServer.randomBytes(3000, 7));
			FolderChooserTest.editorFor(server.url("/p/c.bin"));
			// The editor's first request to the host carries the saved login as an Authorization
			// header.
			assertEquals("Basic am9lOnNlY3JldA==", server.requestsFor("/p/c.bin").get(0).headers.getFirst("Authorization"));
		}
	}

	/** The login answer the WebView gets. */
	static final class Login extends HttpAuthHandler {
		String answer;

		@Override
		public void proceed(String user, String password) {
			answer = user + ":" + password;
		}
	}

	/** Opens the browser as Main's menu item does. */
	private Web openFromMain() {
		shadowOf(Host.launch()).clickMenuItem(R.id.action_browser);
		return open(Host.nextActivity());
	}

	private Web open(Intent intent) {
		controller = Robolectric.buildActivity(Web.class, intent).setup();
		// 300 ms of the looper lets the setup's posted work settle before the test goes on.
		Host.idleFor(300);
		return controller.get();
	}

	/** Types into the address bar and presses Enter. */
	private static void type(String text) {
		Web.urlField.setText(text);
		// The key-down alone starts the load; no key-up is sent.
		Web.urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** A link tapped on the page on screen: the WebView asks its client. */
	private static void tap(String url) {
		// The client must take the link (true) and load it itself, which the shadow's last loaded
		// address shows.
		assertTrue(shadowOf(Web.webView).getWebViewClient().shouldOverrideUrlLoading(Web.webView, url));
		assertEquals(url, shadowOf(Web.webView).getLastLoadedUrl());
	}

	/** What the WebView reports while the page loads: started, in its history, its icon, finished. */
	private static void loaded(WebView view, String url, Bitmap icon) {
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		// The shadow's history is what goBack and goForward move through.
		shadowOf(view).pushEntryToHistory(url);
		if (icon != null) {
			// The icon comes before onPageFinished, as the favicon test needs.
			shadowOf(view).getWebChromeClient().onReceivedIcon(view, icon);
		}
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		// Entries are written off the main thread, so each page waits for its rows.
		stored();
	}

	/** Waits until the entries' rows are written (a row is deleted by the id its insert gives). */
	private static void stored() {
		// rowId is -1 until the insert returns. A delete right after an insert would have no id.
		waitFor(() -> TaskList.snapshot().stream().allMatch(entry -> entry.rowId != -1));
	}

	private static Bitmap icon(int color) {
		// One colour throughout, so any pixel tells the icons apart.
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		return icon;
	}

	private void action(int id) {
		Web.actionMode.getMenu().performIdentifierAction(id, 0);
	}

	private static List<String> urls(int type) {
		return fields(TaskList.tasksByType(type), false);
	}

	private static List<String> names() {
		return fields(TaskList.tasksByType(0), true);
	}

	private static List<String> tabs() {
		return fields(Web.tabs, false);
	}

	/** The entries' names, or their addresses. */
	private static List<String> fields(List<?> entries, boolean names) {
		List<String> fields = new ArrayList<String>();
		for (Object entry : entries) {
			fields.add(names ? ((BookEntry) entry).location : ((BookEntry) entry).title);
		}
		return fields;
	}

}
