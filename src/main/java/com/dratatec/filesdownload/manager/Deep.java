/*
 * Serves both as the home screen widget provider and as a receiver for boot, wifi, battery, power,
 * schedule and widget-refresh intents. onReceive holds a partial wake lock while it dispatches and
 * acts through TaskList2 and AppUtil. For the refresh action it calls onUpdate, which draws up to
 * three running downloads into one RemoteViews layout and pushes it to every widget id. The
 * schedule check compares the clock with the saved start and stop minutes, and two static flags
 * make each of them fire once per matching minute. Back registers an instance at runtime, and
 * Back.running gates parts of the widget and alarm logic.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Deep extends AppWidgetProvider {

    /**
     * Progress bar and label ids of the three widget rows; both arrays must keep the same order
     * and the length 3 that the row loop relies on.
     */
    private static int[] progressIds = {R.id.widget_progress_1, R.id.widget_progress_2, R.id.widget_progress_3};
    private static int[] labelIds = {R.id.widget_name_1, R.id.widget_name_2, R.id.widget_name_3};
    /**
     * Set once the start or stop minute has been acted on and cleared by the first check outside
     * that minute, so repeated alarms within the same minute do nothing.
     */
    private static boolean startAlarmFired, stopAlarmFired;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        super.onUpdate(context, manager, ids);
        if (AppUtil.context == null) AppUtil.context = context;
        // The context is stored for AppUtil before the null check; an empty id list is handled as
        // if the last widget had been removed.
        if (context == null) return;
        else if (ids.length == 0) {
            onDisabled(context);
            return;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_downloads);
        // Tapping the widget sends ACTION_WIDGET_RECEIVER back to this class, which opens Main.
        PendingIntent defIntent = PendingIntent.getBroadcast(context, 5,
                new Intent(context, Deep.class).setAction("com.dv.get.ACTION_WIDGET_RECEIVER"), 0);
        rv.setOnClickPendingIntent(R.id.widget_big, defIntent);
        int dcount = 0;

        // Hide all progress bars initially
        for (int i = 0; i < 3; i++) {
            rv.setViewVisibility(progressIds[i], View.GONE);
            rv.setViewVisibility(labelIds[i], View.GONE);
        }

        // Find downloading tasks and update the progress bars and updates text views
        for (DownloadItem task : TaskList2.getDownloading()) {
            // A fraction is drawn only when the total size is nonzero and phase is -1; otherwise
            // the bar is empty with max 1. The bar runs from 0 to 480, and 480L keeps the product
            // in long arithmetic: 250 of 1000 bytes gives 480*250/1000 = 120.
            if (task.totalSize != 0 && task.phase == -1) {
                rv.setProgressBar(progressIds[dcount], 480, (int) (480L * task.downloadedBytes / task.totalSize), false);
            } else {
                rv.setProgressBar(progressIds[dcount], 1, 0, false);
            }
            rv.setTextViewText(labelIds[dcount], task.name);
            rv.setViewVisibility(progressIds[dcount], View.VISIBLE);
            rv.setViewVisibility(labelIds[dcount], View.VISIBLE);
            // Stops after the third row because only three row ids exist; further downloading
            // tasks are not shown.
            if (++dcount == 3) break;
        }

        // If no tasks were downloading, hide the progress bars and set the status text views
        if (dcount == 0) {
            // With no rows shown, a running service with an active schedule shows the current
            // time, the start and the stop joined by " | "; otherwise the plain status view is
            // shown.
            if (Back.running && Pref.schdFlag) {
                rv.setTextViewText(R.id.widget_time,
                        AppUtil.timeFormat.format(new Date()) + "  |  " + Pref.schdStart + "  |  " + Pref.schdStop);
                rv.setViewVisibility(R.id.widget_time, View.VISIBLE);
                rv.setViewVisibility(R.id.widget_status, View.GONE);
            } else {
                rv.setViewVisibility(R.id.widget_time, View.GONE);
                rv.setViewVisibility(R.id.widget_status, View.VISIBLE);
            }
        } else {
            rv.setViewVisibility(R.id.widget_time, View.GONE);
            rv.setViewVisibility(R.id.widget_status, View.GONE);
        }

        // Update all widget views
        try {
            // The same views go to every id, and errors from the manager are ignored.
            for (int i = 0; i < ids.length; i++) manager.updateAppWidget(ids[i], rv);
        } catch (Throwable z1) {
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        if (AppUtil.context == null) AppUtil.context = context;
        // A partial wake lock keeps the CPU on while the intent is handled; if it cannot be made,
        // handling goes on without it.
        PowerManager.WakeLock wakeLock = null;

        try {
            wakeLock = ((PowerManager) AppUtil.context.getSystemService(
                    Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK");
            wakeLock.acquire();
        } catch (Throwable z1) {
            wakeLock = null;
        }

        String action = intent.getAction();
        String filename;
        DownloadItem task;

        // At boot, without the SERV_AUTO preference the process ends itself at once; with it,
        // AppUtil.start is called.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (!AppUtil.getPrefs().getBoolean("SERV_AUTO", false)) {
                Process.killProcess(Process.myPid());
                if (wakeLock != null) {
                    try {
                        wakeLock.release();
                    } catch (Throwable z2) {
                    }
                }
                return;
            }
            AppUtil.start(context);
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // Acts only when wifi watching and automatic wifi handling are both on: enabled starts
            // the visible tasks, disabling resets them, and other states are ignored.
            if (Pref.wifiFlag && Pref.wifiAuto) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    TaskList2.startVisible();
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    TaskList2.resetVisible();
                }
            }
        } else if (action.contains("ACTN_")) {
            // Any action containing ACTN_ names a task through the down_name extra, but only
            // ACTN_OPEN does anything, opening that task's file; an unknown name is skipped.
            filename = intent.getStringExtra("down_name");
            if (filename != null) {
                task = TaskList2.findByName(filename);
                if (task != null) {
                    if (action.compareTo("ACTN_OPEN") == 0) {
                        task.openFile();
                    }
                }
            }
        } else if (action.compareTo("com.dv.get.ACTION_SERVICE_SCHD") == 0) {
            // Times are "hour:minute" strings compared field by field with the clock, so a start
            // of "8:30" matches from 08:30:00 to 08:30:59.
            if (Pref.schdFlag) {

                Calendar calendar = new GregorianCalendar();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                String[] startTime = Pref.schdStart.split(":");

                if (Integer.parseInt(startTime[0]) == hour && Integer.parseInt(startTime[1]) == minute) {
                    // On the first match the visible tasks start, and mobile data and wifi are
                    // turned on when their schedule options are set.
                    if (!startAlarmFired) {
                        TaskList2.startVisible();
                        startAlarmFired = true;
                        if (Pref.schdMobi) AppUtil.setMobile(true);
                        if (Pref.schdWifi) AppUtil.setWifi(true);
                    }
                } else startAlarmFired = false;

                String[] stopTime = Pref.schdStop.split(":");

                if (Integer.parseInt(stopTime[0]) == hour && Integer.parseInt(stopTime[1]) == minute) {
                    // On the first match everything is stopped, the visible tasks are reset, and
                    // mobile data and wifi are turned off per the options.
                    if (!stopAlarmFired) {

                        AppUtil.stopAll();
                        TaskList2.resetVisible();

                        stopAlarmFired = true;
                        if (Pref.schdMobi) AppUtil.setMobile(false);
                        if (Pref.schdWifi) AppUtil.setWifi(false);
                        // A schedule without the repeat preference turns itself off, and is
                        // saved, after its first stop.
                        if (!Pref.schdRepeat) {
                            Pref.schdFlag = false;
                            AppUtil.getEditor().putBoolean("SCHD_FLAG", false).commit();
                        }
                        if (Pref.schdExit) Main.ready = false;

                    }
                } else stopAlarmFired = false;

                // From API 19 only setExact gives an exact time, and it fires once, so each check
                // schedules the next one 9 seconds later on a waking elapsed-time alarm.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (AppUtil.schdAlarm != null && AppUtil.schdIntent != null)
                        AppUtil.schdAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 9000, AppUtil.schdIntent);
                }

            }
        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Checked only while a stop level is set and the battery is neither charging nor full.
            // The percent is level*100/scale: 30 of 200 gives 15, which is below a powerStop of
            // 20, so a toast shows and the visible tasks are reset. A zero scale is skipped to
            // avoid dividing by zero.
            if (Pref.powerStop != 0) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (status != BatteryManager.BATTERY_STATUS_CHARGING &&
                        status != BatteryManager.BATTERY_STATUS_FULL) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (scale != 0 && (level * 100) / scale < Pref.powerStop) {
                        AppUtil.showToast(R.string.battery_low_stopped);
                        TaskList2.resetVisible();
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            // With powerAuto on, plugging in starts the visible tasks and unplugging resets them.
            if (Pref.powerAuto) {
                TaskList2.startVisible();
            }
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            if (Pref.powerAuto) {
                TaskList2.resetVisible();
            }
        }

        // Tested after the chain above rather than inside it. A refresh redraws every widget of
        // this provider and, from API 19, schedules the next refresh one second later on an
        // elapsed-time alarm that does not wake the device.
        if (action.compareTo("com.dv.get.ACTION_WIDGET_UPDATE") == 0) {
            try {
                ComponentName thisWidget = new ComponentName(context.getPackageName(), Deep.class.getName());
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(thisWidget));
                if (Build.VERSION.SDK_INT >= 19) {
                    if (AppUtil.widgetAlarm != null && AppUtil.widgetIntent != null)
                        AppUtil.widgetAlarm.setExact(AlarmManager.ELAPSED_REALTIME,
                                SystemClock.elapsedRealtime() + 1000, AppUtil.widgetIntent);
                }
            } catch (Throwable z3) {
            }
        } else if (action.compareTo("com.dv.get.ACTION_WIDGET_RECEIVER") == 0) {
            AppUtil.startActivity(new Intent(AppUtil.context, Main.class));
        }

        // Every path releases the lock here except the boot branch's early return, which releases
        // it itself.
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Throwable z8) {
            }
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (AppUtil.context == null) AppUtil.context = context;
        AppUtil.widgetEnabled = true;
        // Alarms are started here only while the service runs; otherwise Back.onCreate starts
        // them.
        if (Back.running) AppUtil.startAlarms();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDisabled(Context context) {
        if (AppUtil.context == null) AppUtil.context = context;
        // Only a running service has a widget refresh alarm to cancel.
        if (Back.running) AppUtil.stopAlarms(false);
        AppUtil.widgetEnabled = false; // Disable widget updates
        super.onDisabled(context);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
