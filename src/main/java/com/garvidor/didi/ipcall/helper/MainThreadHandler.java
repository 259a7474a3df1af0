/*
 * Posts delayed Runnables to the main thread's queue, and removes them from it, through one shared
 * Handler; cancel removes only the same Runnable instance that was posted.
 */
package com.garvidor.didi.ipcall.helper;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Object lock = new Object();

    public static final boolean postDelayed(Runnable r, long delayMillis) {
        if (mainHandler == null) {
            return false;
        }
        return mainHandler.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeCallbacks(r);
    }

}
