/*
 * Posts, delays and removes Runnables on one Handler bound to the main looper, so tasks run on the
 * UI thread. remove is the same as removeCallbacks.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Tasks on the main looper, now or after a delay. */
public final class DelayedTaskUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DelayedTaskUtils() {
    }

    public static boolean post(Runnable r) {
        // False means the task was not queued, for example because the looper is quitting.
        return MAIN.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        // Drops every pending post of this same Runnable instance on MAIN; a task already running
        // is not stopped.
        MAIN.removeCallbacks(r);
    }

    public static void remove(Runnable r) {
        removeCallbacks(r);
    }
}
