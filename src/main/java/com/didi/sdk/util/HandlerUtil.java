/*
 * Does the same main-looper posting as DelayedTaskUtils, but through its own Handler. A task
 * posted here can only be removed here, because removeCallbacks matches on the Handler as well as
 * the Runnable.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Posts to the main looper. */
public final class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static boolean post(Runnable r) {
        // False means the task was not queued, for example because the looper is quitting.
        return MAIN.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void remove(Runnable r) {
        removeCallbacks(r);
    }
}
