package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread. */
public final class UiThreadHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadHandler() {
    }

    /** Runs [r] at once when on the main thread, else posts it there. */
    public static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
