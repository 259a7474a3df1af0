/*
 * A pass-through to the tool library's AlarmUtil. setRepeating hands over the first delay and the
 * interval in milliseconds, and cancel calls cancelAlarm with the same PendingIntent to stop it.
 */
package com.zenvinia.driver.util;

import android.app.PendingIntent;
import android.content.Context;

import com.didi.sdk.tools.utils.alarm.AlarmUtil;

/** Repeating alarms. */
public final class AlarmScheduler {
    private AlarmScheduler() {
    }

    public static void setRepeating(Context context, long firstDelayMillis, long intervalMillis, PendingIntent operation) {
        AlarmUtil.setRepeating(context, firstDelayMillis, intervalMillis, operation);
    }

    public static void cancel(Context context, PendingIntent operation) {
        AlarmUtil.cancelAlarm(context, operation);
    }
}
