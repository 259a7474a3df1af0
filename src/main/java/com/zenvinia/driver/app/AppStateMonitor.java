package com.zenvinia.driver.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells foreground from background by counting the app's started activities, and reports each
 * change to its {@link StateListener}s: {@link #STATE_FOREGROUND} when the first activity starts,
 * {@link #STATE_BACKGROUND} when the last one stops.
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    public interface StateListener {
        /** @param state {@link #STATE_FOREGROUND} or {@link #STATE_BACKGROUND} */
        void onStateChanged(int state);
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final CopyOnWriteArraySet<StateListener> listeners = new CopyOnWriteArraySet<>();

    private Application registeredWith;

    private int startedCount;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Registers the activity callbacks with the application; later calls do nothing. */
    public synchronized void registerCallbacks(Application app) {
        if (app == null || registeredWith == app) {
            return;
        }
        if (registeredWith != null) {
            registeredWith.unregisterActivityLifecycleCallbacks(this);
        }
        registeredWith = app;
        startedCount = 0; // the activities counted so far belonged to the previous application
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addStateListener(StateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    private void notifyState(int state) {
        for (StateListener l : listeners) {
            l.onStateChanged(state);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            notifyState(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            notifyState(STATE_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
