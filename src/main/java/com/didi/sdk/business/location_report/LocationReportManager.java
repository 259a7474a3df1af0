package com.didi.sdk.business.location_report;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppStateService;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.location_report.upload.UploadServiceController;
import com.didichuxing.foundation.spi.ServiceLoader;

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

    private static boolean trackersJoined;

    /**
     * The driver is on the home screen: the basic-info upload starts, and the registered location
     * trackers (TrackManager.ForegroundTracker, which stores the GPS and sensor samples) follow the
     * app between foreground and background.
     */
    public static void init() {
        CollectLocationManager.getInstance();
        UploadServiceController.init(AppContextProvider.getInstance().getContext());
        if (trackersJoined) return;
        trackersJoined = true;
        for (final LocationServiceProvider.LocationTracker tracker
                : ServiceLoader.load(LocationServiceProvider.LocationTracker.class)) {
            EventService.getInstance().addListener((AppStateService.StickyServiceListener) state -> {
                if (state == 1) tracker.onForeground();
                else tracker.onBackground();
            });
        }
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
