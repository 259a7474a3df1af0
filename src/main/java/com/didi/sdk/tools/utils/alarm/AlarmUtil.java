/*
 * Schedules, repeats and cancels PendingIntent alarms through the system AlarmManager. Times are
 * counted from SystemClock.elapsedRealtime(), so a wall-clock change does not move them, and
 * ELAPSED_REALTIME_WAKEUP wakes a sleeping device. Every public method gets the manager through
 * manager() and does nothing when the context or the operation is null.
 */
package com.didi.sdk.tools.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

/** Alarms of the AlarmManager, on the elapsed-time clock (waking the device). */
public final class AlarmUtil {
    private AlarmUtil() {
    }

    private static AlarmManager manager(Context context) {
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Fires [operation] after [delayMillis]. */
    public static void setAlarm(Context context, long delayMillis, PendingIntent operation) {
        AlarmManager am = manager(context);
        if (am != null && operation != null) {
            // The trigger time is absolute on the boot-time clock: with elapsedRealtime at 100000
            // and a delay of 5000, the alarm fires at 105000.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, operation);
        }
    }

    /** Fires [operation] after [firstDelayMillis], then every [intervalMillis]. */
    public static void setRepeating(Context context, long firstDelayMillis, long intervalMillis, PendingIntent operation) {
        AlarmManager am = manager(context);
        if (am != null && operation != null) {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + firstDelayMillis,
                    intervalMillis, operation);
        }
    }

    public static void cancelAlarm(Context context, PendingIntent operation) {
        AlarmManager am = manager(context);
        if (am != null && operation != null) {
            am.cancel(operation);
        }
    }

    public static void cancel(Context context, PendingIntent operation) {
        // Same as cancelAlarm.
        cancelAlarm(context, operation);
    }
}
