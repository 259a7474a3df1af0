/*
 * Derives the dock state from two inputs, the last resumed activity and the online flag, and
 * pushes it to one listener. The constructor registers for activity lifecycle and online-state
 * callbacks and pushes a first state at once. After that, a resume, the destruction of the tracked
 * page, and each online or offline result run refresh again. Refresh reports on every call, even
 * when the state has not changed.
 */
package com.didi.sdk.business.assistantwindow.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;

/**
 * Folds the online state and the page on top into the dock's state and tells the listener on
 * every change of either: serving (the serving page) wins over an incoming order (the broadcast
 * order page), which wins over online.
 */
public class WindowStateSource implements Application.ActivityLifecycleCallbacks,
        OnlineStateServiceProvider.OnlineStateListener {
    private final WindowStateListener listener;
    /**
     * Holds the last resumed activity until another one resumes or it is destroyed; pause and stop
     * leave it set.
     */
    private Activity top;

    public WindowStateSource(Application application, WindowStateListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
        OnlineStateManager.getInstance().addListener(this);
        // The first push happens inside the constructor, so the listener must already accept calls
        // before construction returns.
        refresh();
    }

    public void refresh() {
        ActivityService activities = ActivityService.getInstance();
        int state;
        if (top != null && activities.isOrderServingActivity(top)) {
            // Example: a serving page resumed while offline gives 3, because isOnline is read only
            // when top is neither page.
            state = 3;
        } else if (top != null && activities.isBroadOrderActivity(top)) {
            state = 2;
        } else if (OnlineStateManager.getInstance().isOnline()) {
            state = 1;
        } else {
            state = 0;
        }
        listener.onStateChanged(state);
    }

    @Override
    public void onOnline(boolean success, Bundle extra) {
        // Success is ignored on both online and offline callbacks; refresh reads isOnline itself.
        refresh();
    }

    @Override
    public void onOffline(boolean success, Bundle extra) {
        refresh();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = activity;
        refresh();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity other than the tracked one changes neither top nor the reported
        // state.
        if (top == activity) {
            top = null;
            refresh();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
