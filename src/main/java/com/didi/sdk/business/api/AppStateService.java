package com.didi.sdk.business.api;

/** The name SessionManager implements; the same service, with its listener types. */
public interface AppStateService extends SessionService {
    /** Told the app's state: 1 foreground, 2 background. */
    interface ServiceListener {
        void onAppStateChanged(int state);
    }

    /** Is told the current state as soon as it is added. */
    interface StickyServiceListener extends ServiceListener {
    }
}
