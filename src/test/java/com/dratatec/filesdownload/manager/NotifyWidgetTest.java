package com.dratatec.filesdownload.manager;

import static com.dratatec.filesdownload.manager.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J14 notifications and floating window, J15 home-screen widget. */
public class NotifyWidgetTest extends AppTest {

	/**
	 * Each call makes a new editor on the default preferences, so callers chain their puts and end
	 * with commit.
	 */
	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** A download that runs for a good while: 2 MB served 8 KB a second on each connection. */
	static DownloadItem slowItem(TestServer server, String name) {
		// 2000000 bytes is 1953 KB, which is what the progress maximum and the "1.9 MB" size below
		// expect. The seed comes from the name, so each file's bytes stay the same from run to
		// run.
		server.file("/" + name, TestServer.randomBytes(2000000, name.hashCode())).delayPerChunk = 1000;
		return new DownloadItem(server.url("/" + name), name);
	}

	/** Starts the item as a tap does: the service's start intent with its position. */
	static void start(DownloadItem item) {
		Application app = RuntimeEnvironment.getApplication();
		// The service finds the item by its list position, so the position is read when the item
		// is started.
		app.startService(new Intent(app, Back.class).putExtra("pos", TaskList2.indexOf(item)));
		Host.startServices();
	}

	static Notification notification(int id) {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static String text(Notification n, String key) {
		// Gives "" for a missing notification or key, so polling conditions can run before
		// anything is posted without throwing.
		return n == null || n.extras.getCharSequence(key) == null ? "" : n.extras.getCharSequence(key).toString();
	}

	/** The scheduled alarm whose broadcast has the action, or null. */
	static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			// Alarms with no PendingIntent are skipped. The first alarm whose saved intent has the
			// action wins.
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		// Idling lets the receiver's work on the main looper finish before the caller asserts.
		Host.idle();
	}

	private static int timesAdded(View view) {
		int count = 0;
		// Counts by identity, so a window added a second time shows up as 2 rather than going
		// unnoticed.
		for (View added : ((ShadowWindowManagerImpl) Shadow.extract(Back.windowManager)).getViews()) {
			count += added == view ? 1 : 0;
		}
		return count;
	}

	@Test
	public void runningDownloadsShowInNotificationAndFloatingWindow() throws Exception {
		// Three at once lets all three slow items run together, which the size check below needs.
		prefs().putBoolean("TOPW_FLAG", true).putInt("DOWN_LOADS_3GWF", 3).commit();
		try (TestServer server = new TestServer()) {
			Host.launch();
			// the user leaves the list: the floating window shows over other screens
			Host.main.pause();
			for (String name : new String[] {"one.bin", "two.bin", "three.bin"}) {
				start(slowItem(server, name));
			}
			List<DownloadItem> running = TaskList2.getDownloading();
			assertEquals(3, running.size());
			// the ongoing notification shows one running item at a time with the NOTE_WINO fields
			// (percent, done/size, time left, average rate) and its progress in KB
			waitFor("the notification of a running item", () -> text(notification(AppUtil.notifyId),
					Notification.EXTRA_TITLE).matches("\\d\\. (one|two|three)\\.bin") && text(notification(AppUtil.notifyId),
					Notification.EXTRA_TEXT).matches("\\d+%  \\|  .+/1\\.9 MB  \\|  \\d+:\\d\\d  \\|  .+/s"));
			// 2000000 / 1024 = 1953.125, cut to 1953.
			assertEquals(1953, notification(AppUtil.notifyId).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
			// the floating window: added once, three rows with percent and name, 280 px bars
			waitFor("the floating window's rows", () -> Back.widgetView.getVisibility() == View.VISIBLE
					&& Back.rowTitles[0].getText().toString().matches(" \\d+% " + running.get(0).name)
					&& Back.rowTitles[1].getText().toString().matches(" \\d+% " + running.get(1).name)
					&& Back.rowTitles[2].getText().toString().matches(" \\d+% " + running.get(2).name));
			assertEquals(1, timesAdded(Back.widgetView));
			assertEquals(280, Back.rowBitmaps[0].getWidth());
			assertEquals(0.7f, Back.widgetParams.alpha, 0.001f);
			// a window setting changed on the settings screen rebuilds the rows, not the window
			Robolectric.buildActivity(Pref.class).setup();
			prefs().putInt("_TOPW_WIDTH", 150).commit();
			waitFor("the rebuilt rows", () -> Back.rowBitmaps[0].getWidth() == 150);
			// Still one add after the rebuild: the rows changed, not the window.
			assertEquals(1, timesAdded(Back.widgetView));
			// stop all: the window hides
			AppUtil.stopAll();
			waitFor("the window hidden", () -> Back.widgetView.getVisibility() == View.GONE);
		}
	}

	@Test
	public void endedDownloadsGiveNoticeSoundAndVibration() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File sound = new File(app.getFilesDir(), "done.ogg");
		sound.getParentFile().mkdirs();
		sound.createNewFile();
		// Robolectric's media player needs info registered for a data source before it can play
		// it. Here that is 500 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(sound)), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<Object> players = new ArrayList<Object>();
		// Each player created is counted, to prove the failure plays no sound and the completion
		// plays one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		prefs().putBoolean("NOTE_FLAG", true).putBoolean("SOND_FLAG", true).putString("SOND_FUL", Uri.fromFile(sound).toString())
				.putInt("DOWN_LOADS_3GWF", 3).commit();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		try (TestServer server = new TestServer()) {
			server.file("/ok.bin", TestServer.randomBytes(20000, 7));
			server.error("/missing.bin", 404);
			Host.launch();
			// This keeps one download active, so the ongoing notification later reports "Active:
			// 1".
			start(slowItem(server, "slow.bin"));
			// a failed download: its notice with the server's answer, the error vibration, no sound (none set)
			DownloadItem missing = new DownloadItem(server.url("/missing.bin"), "missing.bin");
			start(missing);
			// The vibration length tells the events apart: 300 ms for the failure, 150 for the
			// completion. Idling after it lets the rest of the event's handling finish.
			waitFor("the failure's notice", () -> shadowOf(vibrator).getMilliseconds() == 300);
			Host.idle();
			assertEquals(4, missing.status);
			Notification notice = notification(missing.notificationId);
			assertEquals("missing.bin", text(notice, Notification.EXTRA_TITLE));
			assertEquals("404 Not Found", text(notice, Notification.EXTRA_TEXT));
			// The failure's notice has no tap action.
			assertNull(notice.contentIntent);
			assertTrue(ShadowToast.showedToast("missing.bin: 404 Not Found"));
			assertEquals(0, players.size());
			// a whole download: "Completed", the completion vibration and sound
			DownloadItem ok = new DownloadItem(server.url("/ok.bin"), "ok.bin");
			start(ok);
			waitFor("the completion's notice", () -> shadowOf(vibrator).getMilliseconds() == 150);
			Host.idle();
			assertEquals(2, ok.status);
			notice = notification(ok.notificationId);
			assertEquals("Completed", text(notice, Notification.EXTRA_TEXT));
			assertTrue(ShadowToast.showedToast("ok.bin: Completed"));
			assertEquals(1, players.size());
			// with notifications per download, the ongoing one shows the counts
			waitFor("the counts", () -> text(notification(AppUtil.notifyId), Notification.EXTRA_TEXT)
					.equals("Active: 1  |  Completed: 2"));
			// a tap on the notice opens the file
			notice.contentIntent.send();
			Host.idle();
			Intent view = Host.nextActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("file://" + ok.path), view.getData());
			// Stops the slow item so it does not outlive the test.
			AppUtil.stopAll();
		}
	}

	@Test
	public void widgetShowsRunningItemsAndTapOpensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(Deep.class, R.layout.widget_downloads);
		try (TestServer server = new TestServer()) {
			Host.launch();
			DownloadItem item = slowItem(server, "film.mp4");
			start(item);
			// Waits for real bytes, so the widget's bar has progress to draw.
			waitFor("bytes of the download", () -> item.downloadedBytes > 0 && item.totalSize > 0);
			// the service armed the widget's refresh alarm; it redraws the widget and arms itself again
			ShadowAlarmManager.ScheduledAlarm refresh = alarm("com.dv.get.ACTION_WIDGET_UPDATE");
			fire(refresh);
			// Looking the alarm up again after firing proves the refresh armed itself anew.
			assertNotNull(alarm("com.dv.get.ACTION_WIDGET_UPDATE"));
			View widget = shadowOf(widgets).getViewFor(id);
			assertEquals("film.mp4", ((TextView) widget.findViewById(R.id.widget_name_1)).getText().toString());
			ProgressBar bar = (ProgressBar) widget.findViewById(R.id.widget_progress_1);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(480, bar.getMax());
			// The slow item is far from done, so progress is strictly between 0 and the 480
			// maximum.
			assertTrue(bar.getProgress() > 0 && bar.getProgress() < 480);
			assertEquals(View.GONE, widget.findViewById(R.id.widget_progress_2).getVisibility());
			assertEquals(View.GONE, widget.findViewById(R.id.widget_status).getVisibility());
			// nothing running: the bars go, the idle text shows
			AppUtil.stopAll();
			// Fires the re-armed alarm, looked up fresh, not the one already fired.
			fire(alarm("com.dv.get.ACTION_WIDGET_UPDATE"));
			// The view is fetched again after each update rather than reusing the earlier
			// reference.
			widget = shadowOf(widgets).getViewFor(id);
			assertEquals(View.GONE, widget.findViewById(R.id.widget_progress_1).getVisibility());
			assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_status).getVisibility());
			// a tap opens the list
			widget.findViewById(R.id.widget_big).performClick();
			Host.idle();
			assertEquals(Main.class.getName(), Host.nextActivity().getComponent().getClassName());
		}
	}
}
