/*
 * Forwards one-shot alarms, and the cancelling of them, to the tool library's class of the same
 * name. That class shares this one's name, so it is written out in full.
 */
package com.zenvinia.driver.util;

import android.app.PendingIntent;
import android.content.Context;

/** See {@link com.didi.sdk.tools.utils.alarm.AlarmUtil}. */
public final class AlarmUtil {
    private AlarmUtil() {
    }

    public static void setAlarm(Context context, long delayMillis, PendingIntent operation) {
        com.didi.sdk.tools.utils.alarm.AlarmUtil.setAlarm(context, delayMillis, operation);
    }

    public static void cancelAlarm(Context context, PendingIntent operation) {
        com.didi.sdk.tools.utils.alarm.AlarmUtil.cancelAlarm(context, operation);
    }
}
