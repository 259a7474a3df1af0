/*
 * Watchdog for the push service. An alarm set by PushConnService broadcasts every 300000 ms (five
 * minutes); when no PushConnService is among running services, the receiver restarts push through
 * PushConnectionManager with the last stored parameters. PushConnService sets the alarm when
 * online and cancels it in offline mode or on stop.
 */
package com.zenvinia.driver.push.connection;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.util.AlarmScheduler;

import java.util.List;

public final class PushStateMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isPushServiceRunning(context)) {
            // Passes connParam as it stands, which is null if no start_push has been handled in
            // this process.
            PushConnectionManager.getInstance().startPush(context, PushConnService.connParam);
        }
    }

    static void startAssistantAlarm(Context context) {
        Intent intent = new Intent("action.service.assistant");
        // The same action, package and request code 0 in both methods let the cancel PendingIntent
        // match the one the alarm was set with.
        intent.setPackage(DriverApplication.getInstance().getPackageName());
        // 134217728 = PendingIntent.FLAG_UPDATE_CURRENT
        AlarmScheduler.setRepeating(context, 300000L, 300000L, PendingIntent.getBroadcast(context, 0, intent, 134217728));
    }

    static void cancelAssistantAlarm(Context context) {
        Intent intent = new Intent("action.service.assistant");
        intent.setPackage(DriverApplication.getInstance().getPackageName());
        // 268435456 = PendingIntent.FLAG_CANCEL_CURRENT
        AlarmScheduler.cancel(context, PendingIntent.getBroadcast(context, 0, intent, 268435456));
    }

    public static boolean isPushServiceRunning(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : runningServices) {
            // Matches the service class name ignoring case and skips null entries.
            if (!(info == null || info.service == null || !PushConnService.class.getName().equalsIgnoreCase(info.service.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
