package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.NotifyWidgetTest.alarm;
import static com.dratatec.filesdownload.manager.NotifyWidgetTest.fire;
import static com.dratatec.filesdownload.manager.NotifyWidgetTest.prefs;
import static com.dratatec.filesdownload.manager.NotifyWidgetTest.slowItem;
import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;

import com.dratatec.filesdownload.manager.storage.DownloadItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** J16 automation: scheduler, Wi-Fi, power and battery, boot, clipboard, all through Deep.onReceive. */
public class AutomationTest extends AppTest {

	/**
	 * The scheduler alarm's action: alarm(SCHEDULE) gives null while no such alarm is armed.
	 */
	private static final String SCHEDULE = "com.dv.get.ACTION_SERVICE_SCHD";

	/** The current minute as the settings store it, "HH:mm", plus some minutes. */
	private static String minute(int plus) {
		// The hour and day wrap with the date: at 23:59, minute(2) is "00:01". The 60000L makes
		// the product a long.
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + plus * 60000L));
	}

	/** Waits for a new minute when this one is nearly over, so a time set now still holds when the alarm comes. */
	private static void roomInMinute() throws InterruptedException {
		// A time written now must still be the current minute when the alarm is fired a few steps
		// later.
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second >= 45) {
			// At second 50 this sleeps 11 s and wakes at second 1 of the next minute. 61 rather
			// than 60 keeps one second in hand.
			Thread.sleep((61 - second) * 1000L);
		}
	}

	@Test
	public void schedulerStartsAndStopsDownloadsAtItsTimes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so the schedule turning it on (SCHD_WIFI) can be seen.
		wifi.setWifiEnabled(false);
		prefs().putBoolean("SCHD_WIFI", true).commit();
		try (TestServer server = new TestServer()) {
			Host.launch();
			DownloadItem item = slowItem(server, "night.bin");
			assertNull(alarm(SCHEDULE));
			// the user turns the scheduler on in the settings, from now until two minutes on: it is armed
			Robolectric.buildActivity(Pref.class).setup();
			// The start time minute(0) must still be now when the alarm below fires.
			roomInMinute();
			prefs().putString("SCHD_START", minute(0)).putString("SCHD_STOP", minute(2)).putBoolean("SCHD_FLAG", true).commit();
			assertNotNull(alarm(SCHEDULE));
			// the alarm at the start time starts the download and Wi-Fi, and arms itself again
			fire(alarm(SCHEDULE));
			// In these tests status 1 is a running download and 0 a stopped one.
			assertEquals(1, item.status);
			assertTrue(wifi.isWifiEnabled());
			assertNotNull(alarm(SCHEDULE));
			// The stop below must end a download that really began moving bytes.
			waitFor("bytes", () -> item.downloadedBytes > 0);
			// at the stop time: stopped and Wi-Fi off; the schedule repeats (the default), so it stays on
			roomInMinute();
			// With the stop time now, the next fire is a stop.
			prefs().putString("SCHD_STOP", minute(0)).commit();
			fire(alarm(SCHEDULE));
			assertEquals(0, item.status);
			assertFalse(wifi.isWifiEnabled());
			assertTrue(AppUtil.getPrefs().getBoolean("SCHD_FLAG", false));
			assertNotNull(alarm(SCHEDULE));
			// a run-once schedule at its next stop is switched off and its alarm cancelled, and the app
			// exits (the service's loop ends and stops the service)
			prefs().putString("SCHD_STOP", minute(5)).commit();
			// With the stop moved five minutes on, this fire falls between start and stop again,
			// so the next stop has a running download to end.
			fire(alarm(SCHEDULE));
			// All three settings go in one commit, so the next fire sees them together.
			prefs().putString("SCHD_STOP", minute(0)).putBoolean("SCHD_REPE", false).putBoolean("SCHD_EXIT", true).commit();
			fire(alarm(SCHEDULE));
			assertFalse(AppUtil.getPrefs().getBoolean("SCHD_FLAG", true));
			assertNull(alarm(SCHEDULE));
			// The service stops itself on its own loop, so this waits rather than asserting at
			// once.
			waitFor("the service stopping itself", () -> shadowOf(Host.back.get()).isStoppedBySelf());
		}
	}

	@Test
	public void wifiPowerAndBatteryStartAndStopDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (TestServer server = new TestServer()) {
			Host.launch();
			DownloadItem item = slowItem(server, "big.iso");
			// with the settings off, the charger does nothing
			app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
			Host.idle();
			assertEquals(0, item.status);
			// POWR_STOP is the battery percent below which downloads stop.
			prefs().putBoolean("WIFI_FLAG", true).putBoolean("WIFI_AUTO", true).putBoolean("POWR_AUTO", true)
					.putInt("POWR_STOP", 20).commit();
			Pref.applyPrefs(); // as the next start loads them
			// Wi-Fi connecting starts the download, Wi-Fi going down stops it
			app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
			Host.idle();
			assertEquals(1, item.status);
			app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
			Host.idle();
			assertEquals(0, item.status);
			// the charger plugged in starts it, unplugged stops it
			app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
			Host.idle();
			assertEquals(1, item.status);
			app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
			Host.idle();
			assertEquals(0, item.status);
			// a battery below the setting's 20 % stops it, unless it is charging
			app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
			Host.idle();
			// 30 of a scale of 200 is 15 %, below the 20 % setting. Charging keeps the download on
			// anyway.
			app.sendBroadcast(battery(30, 200, BatteryManager.BATTERY_STATUS_CHARGING));
			Host.idle();
			assertEquals(1, item.status);
			app.sendBroadcast(battery(30, 200, BatteryManager.BATTERY_STATUS_DISCHARGING));
			Host.idle();
			assertEquals(0, item.status);
			assertEquals("Battery low: downloads stopped", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The percent is level over scale, so battery(30, 200, ...) is 15 %.
	 */
	private static Intent battery(int level, int scale, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
	}

	@Test
	public void bootStartsTheServiceThatWatchesTheClipboard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// start at boot off: the process ends, no service
		new Deep().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric's ShadowProcess only records the kill, so the test goes on in the same JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(app).peekNextStartedService());
		// on: the service starts, without the list
		ShadowProcess.clearKilledProcesses();
		prefs().putBoolean("SERV_AUTO", true).commit();
		new Deep().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The service is only queued at this point; it runs once Host starts the queued services.
		Host.startServices();
		assertTrue(Back.running);
		// a link copied after the service's loop began opens the editor with its first line
		waitFor("the service's loop", () -> Back.saveTicks > 0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the text before the newline reaches the editor.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "http://127.0.0.1:9/setup.zip\nfrom a mail"));
		Intent editor = Host.awaitActivity();
		assertEquals(AEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals("http://127.0.0.1:9/setup.zip", editor.getStringExtra(Intent.EXTRA_TEXT));
	}
}
