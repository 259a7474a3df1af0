package com.didi.sdk.business.location_report;

import android.os.Handler;
import android.os.Looper;

/** The home's entry to the location report, which CollectLocationManager uploads. */
public final class LocationReportManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Runnable START = new Runnable() {
        @Override
        public void run() {
            CollectLocationManager.getInstance().restartUpload();
        }
    };

    private LocationReportManager() {
    }

    public static void init() {
        CollectLocationManager.getInstance();
    }

    /** Starts the periodic upload after delayMs; force: one upload goes out now as well. */
    public static void startReport(boolean force, long delayMs) {
        if (force) {
            CollectLocationManager.getInstance().instantUpload();
        }
        MAIN.removeCallbacks(START);
        MAIN.postDelayed(START, delayMs);
    }

    public static void release() {
        MAIN.removeCallbacks(START);
        CollectLocationManager.getInstance().stopUpload();
    }
}
