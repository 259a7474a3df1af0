package com.didi.sdk.business.api;

/** Holds a listener of the app's state (1 foreground, 2 background), through EventService.addListener. */
public final class ServiceStatus {
    private ServiceStatus() {
    }

    public interface ServiceListener {
        void onStatusChanged(int state);
    }
}
