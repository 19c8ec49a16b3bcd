/*
 * Runs as a started service that keeps the app in the foreground with an ongoing notification, and
 * clears this app's notifications when it is destroyed. onStartCommand builds the notification
 * from the app's name and icon, with a tap action that relaunches the app's launcher activity,
 * then calls startForeground. Nothing can bind to it, because onBind returns null.
 */
package com.s1.lib.plugin.dynload.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DeviceInfo;

public class F1Service extends Service {
    private static final String logTag = "F1Service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugConfig.enabled && "onDestroy" != null) {
            Log.d(logTag, "onDestroy");
        }
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app posted, not only the foreground one with
        // id 1.
        mgr.cancelAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = DeviceInfo.getAppName(this) + "游戏运行中";

        int icon = DeviceInfo.getAppIcon(this);
        // A zero icon id means no app icon was found, so a built-in system drawable is used in its
        // place.
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_more;
        }
        try {


            android.app.Notification notification = new android.app.Notification();
            notification.icon = icon;
            notification.tickerText = title;
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            Intent resultIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            resultIntent.setPackage(null);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the activity is started from a service context. Together
            // with the launcher category, RESET_TASK_IF_NEEDED makes a tap act like a launcher tap
            // and return to the existing task.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
            notification.setLatestEventInfo(this, title, "点击返回", pendingIntent);
            startForeground(1, notification);
        } catch (Exception e) {
            if (DebugConfig.enabled && "onStartCommand" != null) {
                Log.e(logTag, "onStartCommand", e);
            }
        }
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY;
    }
}
