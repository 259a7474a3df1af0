/*
 * Registers itself on the Application while started and times each activity from onActivityResumed
 * to onActivityPaused, sending the elapsed milliseconds with the activity's simple class name as a
 * "kf_page_stay" event. start and stop are synchronized, and a repeated call does nothing. shownAt
 * is keyed by activity instance and holds only activities that were resumed and not yet paused.
 */
package com.zenvinia.driver.other.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the screens the driver sees: while started, each activity's visible time is reported as
 * "kf_page_stay" (page name and milliseconds) when it stops being shown.
 */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleTracker INSTANCE = new LifecycleTracker();

    private final Map<Activity, Long> shownAt = new HashMap<>();
    private Application app;

    private LifecycleTracker() {
    }

    public static LifecycleTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (app != null) {
            return;
        }
        // The application context is the one that can register activity callbacks for the whole
        // process.
        app = (Application) AppContextProvider.getInstance().getContext().getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void stop() {
        if (app == null) {
            return;
        }
        app.unregisterActivityLifecycleCallbacks(this);
        app = null;
        // Clearing drops stays still in progress, so those are never reported.
        shownAt.clear();
    }

    public synchronized boolean isStarted() {
        return app != null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // elapsedRealtime is unaffected by changes to the wall clock, so a time change during a
        // stay doesn't skew its duration.
        shownAt.put(activity, SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Long since = shownAt.remove(activity);
        // There is no entry when tracking started while this activity was already resumed, or
        // after stop cleared the map; such a stay is not reported.
        if (since == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", activity.getClass().getSimpleName());
        params.put("duration", SystemClock.elapsedRealtime() - since);
        EventTracker.getInstance().trackEvent("kf_page_stay", params);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops any leftover entry so the map keeps no reference to a destroyed activity.
        shownAt.remove(activity);
    }
}
