package com.didi.sdk.business.api;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whoever listens that a business page came to the front or went away (pages call it from
 * their own onResume / onDestroyView).
 */
public final class PageLifecycleManager {
    public interface Listener {
        void onPageResume();

        void onPageDestroy();
    }

    private static final PageLifecycleManager INSTANCE = new PageLifecycleManager();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static PageLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onPageResume() {
        for (Listener l : listeners) {
            l.onPageResume();
        }
    }

    public void onPageDestroy() {
        for (Listener l : listeners) {
            l.onPageDestroy();
        }
    }
}
