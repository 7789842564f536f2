package com.dratatec.filesdownload.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared helper: the application context and its default preferences, strings, toasts, formats,
 * URL and file-name rules, folders, user agents, network state, notifications and alarms.
 */
public final class AppUtil {

	/** The application context, set by the first component that runs in the process. */
	public static Context context;

	/** Notification id of the service's ongoing notification; items take ids above it. */
	public static final int notifyId = 1;
	/** Last notification id given to a download item. */
	public static int idCounter = notifyId;

	public static NotificationManager notificationManager;

	public static AlarmManager schdAlarm, widgetAlarm;
	public static PendingIntent schdIntent, widgetIntent;
	/** A home-screen widget is placed, so the widget refresh alarm is wanted. */
	public static boolean widgetEnabled;

	/** Clock text, also appended to file names to make them unique (no ':' in file names). */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH-mm-ss", Locale.US);
	/** File name for a download whose address gives none. */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	/** Root of the shared external storage. */
	public static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** The folder offered when the download folder can't be made: the system download folder. */
	public static String systemDownloadDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

	/** The system (WebView) user agent, read once by the first activity; index 0 below if that fails. */
	public static String userAgent;
	/**
	 * User agents by the setting's index: 0 the fallback for the system agent, 1 to 5 browsers (2
	 * a desktop one), 6 the custom agent of the settings (Pref.downCustom).
	 */
	public static final String[] userAgents = new String[] {
			"Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36",
			"Mozilla/5.0 (Android 10; Mobile; rv:121.0) Gecko/121.0 Firefox/121.0",
			"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
			"Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0",
			"Mozilla/5.0 (iPhone; CPU iPhone OS 17_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.2 Mobile/15E148 Safari/604.1",
			"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.2 Safari/605.1.15",
			"Custom" };

	private static final String CHANNEL_ID = "downloads";
	private static final String ACTION_SCHD = "com.dv.get.ACTION_SERVICE_SCHD";
	private static final String ACTION_WIDGET = "com.dv.get.ACTION_WIDGET_UPDATE";

	private AppUtil() {
	}

	// Context and preferences ---------------------------------------------------------------------

	/** Sets the application context and loads the preferences when this process has none yet. */
	public static void init(Context c) {
		// isInitialized also sets the context, so call it even when the preferences are already
		// loaded.
		if (!isInitialized(c)) Pref.applyPrefs();
	}

	/** Whether the preferences are loaded in this process. */
	public static boolean isInitialized(Context c) {
		// Only the first context is kept, and its application context is used, so no activity is
		// held for the life of the process.
		if (context == null) context = c.getApplicationContext();
		// A non-null Pref.extsArchive is taken as the sign that the preferences were loaded.
		return Pref.extsArchive != null;
	}

	/** The default preferences, the store that the settings screen writes. */
	public static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	public static String getString(int id) {
		return context.getString(id);
	}

	public static String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getAboutText() {
		return getString(R.string.app_name) + " " + getVersionName();
	}

	/**
	 * Copies a sound from the raw resources into the app's files, named by its title, the first time
	 * the key has no value in the store; returns the stored sound address.
	 */
	public static String loadSound(int rawId, int titleId, String key, String value) {
		// Any stored value for the key skips the copy, and the given value is returned unchanged.
		if (getPrefs().contains(key)) return value;
		try {
			// The title is cleaned so characters such as '/' or ':' cannot break the file path.
			File file = new File(context.getFilesDir(), cleanFileName(getString(titleId)));
			InputStream in = context.getResources().openRawResource(rawId);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			out.close();
			in.close();
			value = Uri.fromFile(file).toString();
			// commit writes at once, so the next call finds the key; on any failure the given
			// value is returned and nothing is stored.
			getEditor().putString(key, value).commit();
		} catch (Throwable e) {
		}
		return value;
	}

	// Themes --------------------------------------------------------------------------------------

	/** Theme of the small activities; theme 0 is the light one. */
	public static int getThemeId() {
		return Pref.colorTheme == 0 ? R.style.ThemeLight : R.style.ThemeDark;
	}

	public static int getDialogTheme() {
		return Pref.colorTheme == 0 ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
	}

	public static int getDialogBackground() {
		return Pref.colorTheme == 0 ? android.R.drawable.dialog_holo_light_frame : android.R.drawable.dialog_holo_dark_frame;
	}

	// Toasts and activities -----------------------------------------------------------------------

	/** Shows a toast from any thread: it is posted to the main looper. */
	private static void toast(final CharSequence text, final int duration) {
		// Toast needs a looper thread; posting to the main looper lets background threads such as
		// AddTasksThread show messages.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(context, text, duration).show();
				} catch (Throwable e) {
				}
			}
		});
	}

	public static void showToast(int id) {
		toast(getString(id), Toast.LENGTH_SHORT);
	}

	public static void showToast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void showNotice(String text, boolean longer) {
		toast(text, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showMessage(int id) {
		toast(getString(id), Toast.LENGTH_LONG);
	}

	/** Starts an activity from the application context. */
	public static void startActivity(Intent intent) {
		try {
			// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Throwable e) {
		}
	}

	/** Starts the download service, as at the app's start (Main.ready keeps its loop running). */
	public static void start(Context c) {
		// Main.ready is set before the service starts.
		Main.ready = true;
		Back.serviceIntent = new Intent(c, Back.class);
		c.startService(Back.serviceIntent);
	}

	public static void openStore() {
		new StoreLinkOpener().start();
	}

	/** Puts the text on the clipboard, and shows it in a toast when asked. */
	public static void copyText(String text, boolean show) {
		try {
			// The service's clipboard is used when it has one, else the system service is looked
			// up.
			ClipboardManager clipboard = Back.clipboard != null ? Back.clipboard
					: (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			if (show) showToast(text);
		} catch (Throwable e) {
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	// Formats -------------------------------------------------------------------------------------

	/** A byte count, e.g. "512 B", "1.5 MB". */
	public static String formatSize(long bytes) {
		// Below 1024 the count stays whole, e.g. 512 gives "512 B"; 1536 gives "1.5 KB".
		if (bytes < 1024) return bytes + " B";
		final String[] units = {"KB", "MB", "GB", "TB"};
		double value = bytes / 1024.0;
		int unit = 0;
		// The unit stops at TB, so larger values keep growing there, e.g. 2048 TB shows "2048.0
		// TB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/** A rate in bytes per second. */
	public static String formatRate(long bytesPerSecond) {
		return formatSize(bytesPerSecond) + "/s";
	}

	/**
	 * Bytes per second of a speed setting (16 to 961, 961 meaning no limit): the setting squared
	 * times 4, so 16 is 1 KB/s and 960 about 3.5 MB/s.
	 */
	public static int bytesPerSecond(int setting) {
		// 16 * 16 * 4 = 1024 (1 KB/s); 960 * 960 * 4 = 3,686,400 (about 3.5 MB/s); 961 still fits
		// an int.
		return setting * setting * 4;
	}

	/** A speed setting as a rate. */
	public static String formatSpeed(int setting) {
		return formatRate(bytesPerSecond(setting));
	}

	/** A duration in milliseconds as h:mm:ss, or m:ss under an hour. */
	public static String formatTime(long millis) {
		// Milliseconds are truncated: 59,999 gives "0:59", 3,725,000 gives "1:02:05".
		long s = millis / 1000;
		if (s < 3600) return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Percent done of an item whose size is known. */
	public static String percentText(DownloadItem item) {
		// Multiplying before dividing keeps integer precision, e.g. 512 of 2048 bytes gives "25";
		// totalSize must not be 0.
		return String.valueOf(item.segments.downloadedBytes() * 100 / item.totalSize);
	}

	/** The name of a stored sound address, for a summary. */
	public static String soundName(String sound) {
		Uri uri = Uri.parse(sound);
		// Only content addresses are asked for a ringtone title; other addresses, or a failed
		// lookup, fall back to the last path segment.
		if ("content".equals(uri.getScheme())) {
			try {
				return RingtoneManager.getRingtone(context, uri).getTitle(context);
			} catch (Throwable e) {
			}
		}
		String name = uri.getLastPathSegment();
		return name != null ? name : sound;
	}

	/** Length of the trimmed text; 0 for null. */
	public static int textLength(String text) {
		return text == null ? 0 : text.trim().length();
	}

	// Addresses and file names --------------------------------------------------------------------

	/** An http or https address. */
	public static boolean isUrl(String text) {
		return isLoadableUrl(text.trim()) && hostOf(text).length() != 0;
	}

	/** Text that the browser loads as an address rather than searching for it. */
	public static boolean isValidUrl(String text) {
		// "example.com" passes; "a b.c", ".com" and "example." do not.
		return text.contains("://") || (text.indexOf(' ') < 0 && text.indexOf('.') > 0 && !text.endsWith("."));
	}

	/** A link that the browser opens itself. */
	public static boolean isLoadableUrl(String url) {
		String t = url.toLowerCase(Locale.US);
		return t.startsWith("http://") || t.startsWith("https://");
	}

	/** The first http or https address in the text, or "". */
	public static String extractUrl(String text) {
		String t = text.toLowerCase(Locale.US);
		int i = t.indexOf("http://");
		int j = t.indexOf("https://");
		// The earlier of the two schemes wins; when only one is found, i takes its index.
		if (i < 0 || (j >= 0 && j < i)) i = j;
		if (i < 0) return "";
		int end = i;
		while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
		return text.substring(i, end);
	}

	/** The address in a received text, or the text itself. */
	public static String normalizeUrl(String text) {
		String url = extractUrl(text);
		return url.length() != 0 ? url : text;
	}

	/** The address in a received link text, with HTML-escaped ampersands undone. */
	public static String decodeUrl(String text) {
		// E.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
		return normalizeUrl(text).replace("&amp;", "&");
	}

	/**
	 * The host of an address, lower case, without user, port and a leading "www.": the one key for
	 * per-site entries (HostRegistry) and cached favicons.
	 */
	public static String hostOf(String url) {
		String host = afterScheme(url, "/?#");
		int i = host.lastIndexOf('@');
		if (i >= 0) host = host.substring(i + 1);
		i = host.indexOf(':');
		if (i >= 0) host = host.substring(0, i);
		host = host.toLowerCase(Locale.US);
		return host.startsWith("www.") ? host.substring(4) : host;
	}

	/** Pages on which the browser does not hand media links to the editor. */
	public static boolean isExcludedHost(String host) {
		// Matches the domain or a subdomain, so "notyoutube.com" is not excluded.
		return host.equals("youtube.com") || host.endsWith(".youtube.com") || host.equals("youtu.be");
	}

	/** Hosts that get a random browser agent when the setting is the system agent. */
	public static boolean isRandomAgentHost(String host) {
		return host.equals("googlevideo.com") || host.endsWith(".googlevideo.com");
	}

	private static String cut(String text, String stops) {
		for (int i = 0; i < text.length(); i++) {
			if (stops.indexOf(text.charAt(i)) >= 0) return text.substring(0, i);
		}
		return text;
	}

	/** The trimmed address without its scheme, up to the first of the stop characters. */
	private static String afterScheme(String url, String stops) {
		String text = url.trim();
		int i = text.indexOf("://");
		return cut(i >= 0 ? text.substring(i + 3) : text, stops);
	}

	/** The decoded last path segment of an address, or "" when it has none. */
	public static String fileNameFromUrl(String url) {
		String s = afterScheme(url, "?#");
		int i = s.lastIndexOf('/');
		return i < 0 ? "" : cleanFileName(Uri.decode(s.substring(i + 1)));
	}

	/** The name with the characters that file systems refuse replaced by '_'. */
	public static String cleanFileName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Control characters and \ / : * ? " < > | become '_'; the trim can shorten the name
			// or leave it empty.
			sb.append(c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
		}
		return sb.toString().trim();
	}

	/** Extension of an address or name with its dot, lower case, e.g. ".mp4"; "" if none. */
	public static String getExtension(String url) {
		String s = cut(url, "?#");
		s = s.substring(s.lastIndexOf('/') + 1);
		int i = s.lastIndexOf('.');
		return i < 0 ? "" : s.substring(i).toLowerCase(Locale.US);
	}

	/**
	 * Category by the settings' extension lists: 0 archive, 1 program, 2 video, 3 music, 4 image, 5
	 * text, 6 other.
	 */
	public static int categoryIndex(String name) {
		String ext = getExtension(name);
		// A lone "." counts as no extension. The list index is the category number, and the first
		// list holding the extension wins.
		if (ext.length() > 1) {
			ext = ext.substring(1);
			for (int c = 0; c < Pref.extLists.size(); c++) {
				for (String e : (String[]) Pref.extLists.get(c)) {
					if (e.trim().equalsIgnoreCase(ext)) return c;
				}
			}
		}
		return 6;
	}

	private static String categoryName(int category) {
		switch (category) {
			case 0: return Pref.nameArchive;
			case 1: return Pref.nameProgram;
			case 2: return Pref.nameVideo;
			case 3: return Pref.nameMusic;
			case 4: return Pref.nameImage;
			case 5: return Pref.nameText;
			default: return Pref.nameOther;
		}
	}

	/** The category's own folder from the settings; "" when it has none. */
	private static String categoryPath(int category) {
		String path;
		switch (category) {
			case 0: path = Pref.pathArchive; break;
			case 1: path = Pref.pathProgram; break;
			case 2: path = Pref.pathVideo; break;
			case 3: path = Pref.pathMusic; break;
			case 4: path = Pref.pathImage; break;
			case 5: path = Pref.pathText; break;
			default: path = Pref.pathOther;
		}
		// A folder equal to the download folder, ignoring case, counts as none, as does null.
		return path == null || path.compareToIgnoreCase(Pref.downDirs) == 0 ? "" : path;
	}

	/**
	 * The folder for a category under base: with categories off, base itself; in the download folder,
	 * the category's own folder when the settings give one; else base, separator and the category
	 * name.
	 */
	public static String categoryFolder(boolean byCategory, String base, int category, String separator) {
		if (!byCategory) return base;
		String own = categoryPath(category);
		// The category's own folder replaces a subfolder only when base is the download folder
		// itself.
		if (own.length() != 0 && base.compareToIgnoreCase(Pref.downDirs) == 0) return own;
		return base + separator + categoryName(category);
	}

	/** The base folder back from a file path that categoryFolder and the file name made. */
	public static String resolveFolder(boolean byCategory, String path) {
		// A path with no '/' after its first character gives "/".
		int i = path.lastIndexOf('/');
		String dir = i > 0 ? path.substring(0, i) : "/";
		if (!byCategory) return dir;
		// The seven categories 0 to 6: a file in a category's own folder maps back to
		// Pref.downDirs; otherwise the category-name subfolder is dropped, e.g.
		// "/sd/Down/Video/a.mp4" gives "/sd/Down".
		for (int c = 0; c < 7; c++) {
			if (categoryPath(c).compareToIgnoreCase(dir) == 0) return Pref.downDirs;
		}
		i = dir.lastIndexOf('/');
		return i > 0 ? dir.substring(0, i) : "/";
	}

	// Storage -------------------------------------------------------------------------------------

	public static boolean hasSdCard() {
		String state = Environment.getExternalStorageState();
		// A read-only mount counts as present; creating folders needs MEDIA_MOUNTED.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean canCreateFolders() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= 19;
	}

	/**
	 * Free bytes in the folder (or its nearest existing parent), from the file system's statistics
	 * (statvfs, as StatFs reads them); Long.MAX_VALUE if unknown.
	 */
	public static long availableSpace(String path) {
		try {
			File dir = new File(path);
			while (dir != null && !dir.exists()) dir = dir.getParentFile();
			return dir.getUsableSpace();
		} catch (Throwable e) {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * Largest file that the file system holding the path can keep: 4 GB - 1 on FAT, else
	 * Long.MAX_VALUE (no limit).
	 */
	public static long fileSizeLimit(String path) {
		String type = "", mount = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split(" ");
				// Fields are device, mount point and type; the longest matching mount point wins,
				// and the '/' check keeps "/mnt/sd" from matching "/mnt/sdcard".
				if (f.length > 2 && f[1].length() > mount.length()
						&& (path.equals(f[1]) || path.startsWith(f[1].endsWith("/") ? f[1] : f[1] + "/"))) {
					mount = f[1];
					type = f[2];
				}
			}
			reader.close();
		} catch (Throwable e) {
		}
		// 4294967295 is 2^32 - 1. An unreadable /proc/mounts or an unmatched path leaves type "",
		// so there is no limit.
		return type.equals("vfat") || type.equals("msdos") || type.equals("fat") ? 4294967295L : Long.MAX_VALUE;
	}

	/** Tells the media store that a finished file was added at, or removed from, item.path. */
	public static void updateMediaStore(DownloadItem item, boolean added) {
		final String path = item.path;
		// Items without a path are skipped.
		if (path.length() == 0) return;
		try {
			if (added) {
				MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
			} else {
				// Removes the media store row whose DATA column equals the path.
				context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
						MediaStore.MediaColumns.DATA + "=?", new String[] {path});
			}
		} catch (Throwable e) {
		}
	}

	// User agents ---------------------------------------------------------------------------------

	/** The agent that the settings choose: the system one, a listed one, or the custom one. */
	public static String getUserAgent() {
		int i = Pref.currentUserAgent();
		// Index 6 is the custom agent, 1 to 5 the listed ones; 0 or any other value gives the
		// system agent, or entry 0 before it is read.
		if (i == 6) return Pref.downCustom;
		if (i > 0 && i < 6) return userAgents[i];
		return userAgent != null ? userAgent : userAgents[0];
	}

	// Network -------------------------------------------------------------------------------------

	private static NetworkInfo activeNetwork() {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isOnline() {
		try {
			NetworkInfo info = activeNetwork();
			return info != null && info.isConnected();
		} catch (Throwable e) {
			return false;
		}
	}

	/** The active network is a mobile one (the 3G profile of the settings). */
	public static boolean isMobile() {
		try {
			NetworkInfo info = activeNetwork();
			return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Throwable e) {
			return false;
		}
	}

	/** Turns mobile data on or off (only possible up to API 19, where the setting is offered). */
	public static void setMobile(boolean on) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// setMobileDataEnabled is not public API, so it is looked up by reflection; a missing
			// method or permission is ignored.
			ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class).invoke(manager, on);
		} catch (Throwable e) {
		}
	}

	@SuppressWarnings("deprecation")
	public static void setWifi(boolean on) {
		try {
			((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		} catch (Throwable e) {
		}
	}

	// Notifications, sound and vibration ---------------------------------------------------------

	/** Gets the notification manager and, on API 26 and up, makes the app's channel. */
	public static void ensureChannel() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Channels exist only from API 26; later calls find the channel and create nothing.
		if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
	}

	/** Vibrates for the given milliseconds when vibration is on. */
	public static void vibrate(int millis) {
		// Zero or negative durations are ignored.
		if (!Pref.vibrFlag || millis <= 0) return;
		try {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
		} catch (Throwable e) {
		}
	}

	/** Plays a stored sound when sounds are on. */
	public static void playSound(String sound) {
		if (!Pref.sondFlag || sound == null || sound.length() == 0) return;
		try {
			Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(sound));
			if (ringtone != null) ringtone.play();
		} catch (Throwable e) {
		}
	}

	// Downloads, scheduler and widget alarms ------------------------------------------------------

	/** Stops every running or waiting download. */
	public static void stopAll() {
		TaskList2.resetPaused();
	}

	private static PendingIntent broadcast(int code, String action) {
		// The request code and action keep the scheduler and widget intents apart; FLAG_IMMUTABLE
		// is needed when targeting API 31 and up.
		return PendingIntent.getBroadcast(context, code, new Intent(context, Deep.class).setAction(action),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Arms the alarm to fire after the interval in milliseconds: once from API 19, else repeating. */
	private static void arm(AlarmManager alarm, int type, long interval, PendingIntent intent) {
		if (Build.VERSION.SDK_INT >= 19) {
			// From API 19 repeating alarms are inexact, so a one-shot exact alarm is used and each
			// firing must re-arm it.
			alarm.setExact(type, SystemClock.elapsedRealtime() + interval, intent);
		} else {
			alarm.setRepeating(type, SystemClock.elapsedRealtime() + interval, interval, intent);
		}
	}

	/** Cancels the alarm and its intent when both are set. */
	private static void cancel(AlarmManager alarm, PendingIntent intent) {
		if (alarm != null && intent != null) {
			try {
				alarm.cancel(intent);
				intent.cancel();
			} catch (Throwable e) {
			}
		}
	}

	/** Arms the scheduler alarm: Deep checks the start and stop times about every 9 seconds. */
	public static void startScheduler() {
		try {
			// Cancelling first keeps a single scheduler alarm armed.
			stopScheduler();
			schdAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			schdIntent = broadcast(1, ACTION_SCHD);
			// The wakeup type fires even while the device sleeps; the widget alarm uses the plain
			// type and waits.
			arm(schdAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, 9000, schdIntent);
		} catch (Throwable e) {
		}
	}

	/** Cancels the scheduler alarm; Deep re-arms it only while these fields are set. */
	public static void stopScheduler() {
		cancel(schdAlarm, schdIntent);
		// The fields are cleared after cancelling, since Deep re-arms only while they are set.
		schdAlarm = null;
		schdIntent = null;
	}

	/**
	 * Arms the alarms that run with the service: the scheduler when it is on, and the widget refresh
	 * (each second) when a widget is placed.
	 */
	public static void startAlarms() {
		if (Pref.schdFlag) startScheduler();
		try {
			// Once a widget is found, the widget manager is not asked again.
			if (!widgetEnabled) {
				widgetEnabled = AppWidgetManager.getInstance(context)
						.getAppWidgetIds(new ComponentName(context, Deep.class)).length != 0;
			}
			if (widgetEnabled) {
				// false leaves the scheduler alarm just armed in place.
				stopAlarms(false);
				widgetAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				widgetIntent = broadcast(2, ACTION_WIDGET);
				arm(widgetAlarm, AlarmManager.ELAPSED_REALTIME, 1000, widgetIntent);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Cancels the widget refresh alarm; with all (the service ends) also the scheduler alarm, and the
	 * widget is redrawn once in its idle state.
	 */
	public static void stopAlarms(boolean all) {
		cancel(widgetAlarm, widgetIntent);
		widgetAlarm = null;
		widgetIntent = null;
		if (all) {
			stopScheduler();
			try {
				// Sent after both alarms are cancelled, so this is the last widget refresh.
				if (widgetEnabled) context.sendBroadcast(new Intent(context, Deep.class).setAction(ACTION_WIDGET));
			} catch (Throwable e) {
			}
		}
	}
}
