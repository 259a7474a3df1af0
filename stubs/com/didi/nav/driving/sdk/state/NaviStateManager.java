// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.state;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the running navigation's remaining distance and time to the pages listening. */
public final class NaviStateManager {
    private static NaviStateManager instance;
    private final CopyOnWriteArrayList<NaviStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized NaviStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaviStateManager();
        }
        return instance;
    }

    public void register(NaviStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(NaviStateListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }
}
