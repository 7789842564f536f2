/*
 * Runs as the app's long-lived background service. On creation it sets up preferences if no
 * activity did, and shows an ongoing notification or a bare foreground one depending on
 * preferences and platform level. It then inflates a hidden three-row overlay, registers a Deep
 * receiver for schedule, widget, power and wifi broadcasts, loads the link, host and book stores,
 * and starts a background task. Start commands carry a "pos" extra that picks which TaskList2
 * downloads to start. onDestroy undoes the setup in a fixed order, then bumps two counters kept in
 * Pref.
 */
package com.dratatec.filesdownload.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookDatabase;
import com.dratatec.filesdownload.manager.storage.HostStorage;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList2;

public class Back extends Service {

    public static Intent serviceIntent;
    private static PendingIntent launchIntent;
    private NotificationUpdateTask startupTask;
    static Notification.Builder notificationBuilder;
    static String notificationTitle, notificationText;
    static volatile int lastCount, lastState;
    /**
     * Icons and counters of the overlay's three rows, found by id in onCreate; indexes 0 to 2
     * match prog_0 to prog_2.
     */
    static ImageView[] rowIcons = new ImageView[3];
    static TextView[] rowTitles = new TextView[3];
    static WindowManager windowManager;
    static WindowManager.LayoutParams widgetParams;
    static ViewGroup widgetView;
    private static Deep widgetReceiver;
    /**
     * Set only by initWidget, meaning the overlay was handed to the window manager; onDestroy
     * calls removeView only when it is true.
     */
    static boolean widgetAttached;
    public static boolean widgetReady;
    static Canvas[] rowCanvases = new Canvas[3];
    static Bitmap[] rowBitmaps = new Bitmap[3];
    static Paint fillPaint = new Paint(), textPaint = new Paint();

    /**
     * True from the end of onCreate until the start of onDestroy; Deep reads it to decide whether
     * to show the schedule and whether to start or stop alarms.
     */
    public static volatile boolean running = false;
    /** Loop ticks without a running download; the service stops after Pref.servStop minutes of them. */
    public static volatile int idleTicks = 0;
    /** Saves since the whole list was saved, and loop ticks since the last save. */
    public static volatile int saveRounds, saveTicks;
    /**
     * Legacy text clipboard taken from the system in onCreate; it stays null until the service has
     * been created.
     */
    public static ClipboardManager clipboard;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing. The "pos" extra defaults to -3, so an intent without it
        // does nothing: -2 starts all tasks, -1 starts the group named by "stat" (7 if absent),
        // and 0 up to count()-1 starts that one task; any other value is ignored.
        if (intent != null) {
            int pos = intent.getIntExtra("pos", -3);
            if (pos == -2) {
                TaskList2.startAll();
            } else if (pos == -1) {
                TaskList2.startGroup(intent.getIntExtra("stat", 7));
            } else if (pos >= 0 && pos < TaskList2.count()) {
                TaskList2.getTask(pos).start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; other code works with the service through start intents and
        // its static fields.
        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        // When the service starts before any activity, for example after boot, the application
        // context and preferences are set up here (AApp sets only the context).
        if (Pref.extsArchive == null) {
            AppUtil.context = this.getApplicationContext();
            Main.ready = true;
            Pref.applyPrefs();
        }
        notificationTitle = AppUtil.getString(R.string.app_folder);
        notificationText = AppUtil.getString(R.string.notification_idle);
        clipboard = (ClipboardManager) getSystemService("clipboard");
        try {
            // The ongoing notification is built only when servFlag is on and ICON_NONE is not set;
            // tapping it opens Main as the launcher would, through request code 4.
            if (Pref.servFlag && !AppUtil.getPrefs().getBoolean("ICON_NONE", false)) {
                Intent intent = new Intent(AppUtil.context, Main.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent = PendingIntent.getActivity(AppUtil.context, 4, intent, 0);
                notificationBuilder = new Notification.Builder(AppUtil.context);
                notificationBuilder.setContentIntent(launchIntent)
                        .setSmallIcon(Build.VERSION.SDK_INT >= 19 ? R.drawable.ic_stat_download : R.drawable.ic_stat_download_legacy)
                        .setContentTitle(notificationTitle).setContentText(notificationText)
                        .setOnlyAlertOnce(true).setOngoing(true);
                startForeground(AppUtil.notifyId, notificationBuilder.getNotification());
            } else {
                notificationBuilder = null;
                // Without a notification, platforms below 18 still get foreground status through
                // an empty Notification; from 18 on, startForeground is not called.
                if (Build.VERSION.SDK_INT < 18) startForeground(AppUtil.notifyId, new Notification());
            }
        } catch (Throwable z1) {
            // Any failure while building leaves notificationBuilder null, so onDestroy then does
            // not cancel the notification.
            notificationBuilder = null;
        }

        // Initialize the widget variables, WITHOUT adding the view to window manager yet
        widgetAttached = false;
        widgetReady = false;
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            widgetParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, PixelFormat.TRANSLUCENT);
            widgetView = (ViewGroup) ((LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floating_window, null);
            rowTitles[0] = (TextView) widgetView.findViewById(R.id.prog_0_num);
            rowTitles[1] = (TextView) widgetView.findViewById(R.id.prog_1_num);
            rowTitles[2] = (TextView) widgetView.findViewById(R.id.prog_2_num);
            rowIcons[0] = (ImageView) widgetView.findViewById(R.id.prog_0);
            rowIcons[1] = (ImageView) widgetView.findViewById(R.id.prog_1);
            rowIcons[2] = (ImageView) widgetView.findViewById(R.id.prog_2);
            // Inflated but hidden and not attached. If inflation fails, widgetView is null and
            // onDestroy skips the removal.
            widgetView.setVisibility(View.GONE);
        } catch (Throwable z2) {
            widgetView = null;
        }

        // Remember the wifi flag and clear it
        boolean hadWifi = Pref.wifiFlag;
        // While the flag is false, Deep's wifi branch does nothing, so the wifi state broadcast
        // delivered when the receiver is registered below cannot start or reset tasks.
        if (Pref.wifiFlag) Pref.wifiFlag = false;

        try {
            // The same Deep class that serves as the widget provider is registered here at
            // runtime, so the service gets these actions while it lives; if registration fails,
            // widgetReceiver is null and onDestroy skips unregistering.
            widgetReceiver = new Deep();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dv.get.ACTION_SERVICE_SCHD");
            filter.addAction("com.dv.get.ACTION_WIDGET_UPDATE");
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(widgetReceiver, filter);
        } catch (Throwable z3) {
            widgetReceiver = null;
        }

        // If wifi watching was on, a thread turns the flag back on 800 ms later.
        if (hadWifi) (new DelayedStartThread(this)).start();
        AppUtil.startAlarms();

        LinkStore.loadAll();
        HostStorage.loadAll();
        BookDatabase.loadBooks();

        // running becomes true only after the three stores have been loaded.
        running = true;

        startupTask = new NotificationUpdateTask(this);
        // Below API 11 execute is the only choice; from 11 on, the thread pool executor lets the
        // task run alongside other AsyncTasks instead of queuing behind them on the serial
        // executor.
        if (Build.VERSION.SDK_INT < 11) startupTask.execute();
        else startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);

    }

    /**
     * Called right before the overlay is added to the window manager: from then on onDestroy must
     * remove it, and its rows are built on the next update.
     */
    static void initWidget() {
        widgetAttached = true;
        widgetReady = false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        int level = 7;
        // The task is cancelled with interruption and running is cleared before tasks are reset
        // and the link store is written.
        startupTask.cancel(true);
        running = false;
        TaskList2.cancelAllNotifications();
        TaskList2.resetPaused();
        LinkStore.updateAllAsync();
        // Teardown order: the alarms first, then stopAll, then the notification, the overlay
        // and the receiver.
        AppUtil.stopAlarms(true);
        AppUtil.stopAll();

        // Only a notification built in onCreate is cancelled; failures from the notification
        // manager are ignored.
        if (notificationBuilder != null) {
            try {
                AppUtil.notificationManager.cancel(AppUtil.notifyId);
            } catch (Throwable z1) {
            }
        }

        notificationBuilder = null;

        if (widgetView != null) {
            // removeView runs only if initWidget marked the overlay as attached, since removing a
            // view that was never added throws.
            if (widgetAttached) {
                try {
                    windowManager.removeView(widgetView);
                } catch (Throwable z2) {
                }
            }
        }
        widgetView = null;

        if (widgetReceiver != null) {
            try {
                unregisterReceiver(widgetReceiver);
            } catch (Throwable z3) {
            }
        }
        widgetReceiver = null;

        // Rate state values 1 to 6 jump to 7 once more than 432000000 ms (5 days) have passed
        // since the last install or update; the state is then incremented and saved while below 8.
        // Example: state 3 six days after an update becomes 7 and is saved as 8, state 3 one day
        // after is saved as 4, and state 8 or more stays as it is.
        level = Pref.getRateState();
        if (level > 0 && level < 7) {
            try {
                PackageInfo info = AppUtil.context.getPackageManager().getPackageInfo(AppUtil.context.getPackageName(), 0);
                long diff = System.currentTimeMillis() - info.lastUpdateTime;
                if (diff > 432000000) level = 7;
            } catch (Throwable ex) {
            }
        }
        if (level < 8) Pref.setRateState(++level);
        // The ads state goes up by one each time the service is destroyed and stops at 8.
        level = Pref.getAdsState();
        if (level < 8) Pref.setAdsState(++level);
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
