package com.didi.sdk.business.api;

/**
 * The app's session: foreground/background state, process facts, bringing the app to front and
 * exiting, as ServiceRegistry registers it (bridge.SessionManager, through AppStateService).
 * EventService forwards to it.
 */
public interface SessionService {
    boolean isMainProcess();

    boolean isDeviceSupported();

    void bringAppToFront();

    void addServiceListener(AppStateService.ServiceListener listener);

    void removeServiceListener(AppStateService.ServiceListener listener);

    /** Releases the app's resources and ends the process. */
    void exitApp();
}
