/*
 * Tests for the app's one-time notes, the rating dialog and Main's banner. Each test drives the
 * app as the launcher would through Host, ends a run with exit(), and checks the results both on
 * screen and in the preferences from AppUtil.getPrefs(). The rating test relies on the run counter
 * carrying over from one launch to the next. The note test uses Host.freshProcess so that only the
 * stored preference, not static state, can keep the note away.
 */
package com.dratatec.filesdownload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J17 one-time hints and the rating dialog, J18 Main's banner with the ad stand-ins. */
public class HintsAndAdsTest extends AppTest {

	/**
	 * Robolectric's application, used to read string resources and to reach the shadow package
	 * manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void hintsShowOnceAndStayOffWhenClosed() throws Exception {
		try (TestServer server = new TestServer()) {
			server.file("/a.zip", TestServer.randomBytes(5000, 1));
			// the browser hands a download to the editor: the hint on it follows
			Host.launch();
			ActivityController<AEditor> editor = openEditorFromBrowser(server);
			// The editor starts the note activity on its own, so the test waits for that intent
			// instead of building the note directly.
			Intent started = Host.awaitActivity();
			assertEquals(ANote.class.getName(), started.getComponent().getClassName());
			Activity note = Robolectric.buildActivity(ANote.class, started).setup().get();
			assertTrue(Host.screenText(note.getWindow().getDecorView()).contains(app.getString(R.string.note_start)));
			note.findViewById(R.id.note_close_button).performClick();
			// Closing the note finishes its activity; the preference is only checked after that,
			// because it is written by the close.
			Host.waitFor(note::isFinishing);
			assertFalse(AppUtil.getPrefs().getBoolean("NOTE_URLBROW", true));
			editor.pause().stop().destroy();
			// a new process, the same case: no hint
			Host.freshProcess();
			editor = openEditorFromBrowser(server);
			// freshProcess gives the editor new note tags; the wait passes once the editor has
			// turned its note off because of the stored preference.
			Host.waitFor(() -> !AEditor.editorNote.enabled);
			assertTrue(AEditor.noteAllowed);
			// No activity was started: the note stays off in the new process.
			assertNull(Host.nextActivity());
			editor.pause().stop().destroy();
		}

		// the settings: switching the service icon off brings its note once
		Host.launch().findViewById(R.id.drawerPreferences).performClick();
		ActivityController<Pref> settings = Robolectric.buildActivity(Pref.class, Host.nextActivity()).setup();
		Pref pref = settings.get();
		PreferenceScreen notes = SettingsTest.section(pref, "Notifications");
		Preference serviceIcon = notes.findPreference("SERV_FLAG");
		SettingsTest.tap(pref, notes, serviceIcon);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Host.screenText(dialog.getWindow().getDecorView()).contains(app.getString(R.string.notice_service_icon)));
		// Confirming the notice turns NOTE_NOTICON off, so later switch-offs show nothing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(AppUtil.getPrefs().getBoolean("NOTE_NOTICON", true));
		// Two taps switch the icon back on, then off again; the value ends false.
		SettingsTest.tap(pref, notes, serviceIcon);
		SettingsTest.tap(pref, notes, serviceIcon);
		assertFalse(AppUtil.getPrefs().getBoolean("SERV_FLAG", true));
		// Still the first dialog: the second switch-off showed no new notice.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		settings.pause().stop().destroy();
	}

	@Test
	public void ratingDialogComesAtItsRunCountAndSavesTheRating() throws Exception {
		// installed or updated lately: each run counts one
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime =
				System.currentTimeMillis();
		run();
		run();
		// Each run with a recent update time adds one, so two runs give 2.
		assertEquals(2, AppUtil.getPrefs().getInt("RATE_APP5", 0));
		// updated more than 5 days ago: the count jumps to 7, and the run ends at 8
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 0;
		// This run raises the count from 7 to 8, and still shows no dialog.
		run();
		assertEquals(8, AppUtil.getPrefs().getInt("RATE_APP5", 0));
		// The next launch takes the count to 9, where the dialog shows.
		Host.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Host.screenText(dialog.getWindow().getDecorView()).contains(app.getString(R.string.rate_survey)));
		assertEquals(9, AppUtil.getPrefs().getInt("RATE_APP5", 0));
		// Walks the dialog's visible views, failing on any button whose text is blank.
		assertNoBlankButton(dialog.getWindow().getDecorView());
		((RatingBar) dialog.findViewById(R.id.dialog_rate)).setRating(4f);
		// Setting the rating starts the store activity and closes the dialog.
		Intent store = Host.awaitActivity();
		Host.waitFor(() -> !dialog.isShowing());
		assertEquals(4f, AppUtil.getPrefs().getFloat("MAIN_APP1", 0), 0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(app.getString(R.string.store_link), store.getDataString());
		exit();
		run();
		// After a rating is saved, a further run leaves the count at 9: it no longer advances.
		assertEquals(9, AppUtil.getPrefs().getInt("RATE_APP5", 0));
	}

	@Test
	public void bannerFallsBackWithoutStoppingMain() throws Exception {
		Main main = Host.launch();
		// the ad failed, the fallback banner was tried and did not load either
		Host.waitFor(() -> main.appBrainTried);
		// The fallback banner sits after the first child of the container.
		assertEquals(2, main.bannerContainer.getChildCount());
		assertTrue(main.bannerContainer.getChildAt(1) instanceof AppBrainBanner);
		assertEquals(View.GONE, main.adView.getVisibility());
		assertEquals(View.GONE, main.bannerContainer.getVisibility());
		// No load was recorded, because neither banner loaded.
		assertFalse(AppUtil.getPrefs().contains("BANNER_LOADS"));
		assertFalse(main.isFinishing());
		exit();
		// Ending this run records one in RATE_ADS11.
		assertEquals(1, AppUtil.getPrefs().getInt("RATE_ADS11", 0));
	}

	@Test
	public void bannerLoadsAndClicksAreCountedAndEightClicksPauseTheBanner() {
		Main main = Host.launch();
		// the callbacks the banner SDK makes: a load, then clicks
		AppBrainAdListener listener = new AppBrainAdListener(new BannerAdListener(new AdSetupRunnable(main)));
		listener.a(true);
		SharedPreferences prefs = AppUtil.getPrefs();
		assertEquals(1, prefs.getInt("BANNER_LOADS", 0));
		assertEquals(View.VISIBLE, main.bannerContainer.getVisibility());
		// After the load, the pager is placed above the banner container.
		assertEquals(R.id.banner_container, ((RelativeLayout.LayoutParams) main.viewPager.getLayoutParams())
				.getRule(RelativeLayout.ABOVE));
		for (int i = 1; i <= 7; i++) {
			listener.a();
		}
		// Seven clicks leave BANNER_COUNT at 1 and set no BANNER_EVERY time.
		assertEquals(1, prefs.getInt("BANNER_COUNT", 0));
		assertFalse(prefs.contains("BANNER_EVERY"));
		listener.a();
		assertEquals(8, prefs.getInt("BANNER_CLICKS", 0));
		assertEquals(8, prefs.getInt("BANNER_COUNT", 0));
		// The eighth click stores the current time, checked to be within 10 s of now.
		assertTrue(System.currentTimeMillis() - prefs.getLong("BANNER_EVERY", 0) < 10000);
		// the next start within 40 s sets no banner up
		exit();
		main = Host.launch();
		// Gives any delayed banner setup time to run before checking that none took place.
		Host.idleFor(1500);
		assertNull(main.adView);
		// Only the container's first child is left, and no ad view was made.
		assertEquals(1, main.bannerContainer.getChildCount());
	}

	/** Each button on screen says what it does. */
	private static void assertNoBlankButton(View view) {
		// Hidden views are skipped together with their children, so buttons inside a gone layout
		// are not checked.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			assertTrue(view.toString(), ((Button) view).getText().toString().trim().length() > 0);
		}
		// The instanceof test in the condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			assertNoBlankButton(((ViewGroup) view).getChildAt(i));
		}
	}

	/** One run of the app without the rating dialog: the launcher's start, and the exit. */
	private static void run() {
		Host.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The check also passes when no dialog was ever shown.
		assertFalse(dialog != null && dialog.isShowing());
		exit();
	}

	/** The app's end: Main closes and the service Back is destroyed. */
	private static void exit() {
		// Main is torn down before the service, the same order Android uses when the app ends;
		// idle then runs any posted work.
		Host.main.pause().stop().destroy();
		Host.back.destroy();
		Host.idle();
	}

	private ActivityController<AEditor> openEditorFromBrowser(TestServer server) {
		// The download URL goes in as shared text, and BackUP carries the page it came from.
		return Robolectric.buildActivity(AEditor.class, new Intent(app, AEditor.class)
				.putExtra(Intent.EXTRA_TEXT, server.url("/a.zip")).putExtra("BackUP", server.url("/page.html"))).setup();
	}
}
