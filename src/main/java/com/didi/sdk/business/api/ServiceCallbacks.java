package com.didi.sdk.business.api;

/** Holds the app-state listener type under the name some callers use. */
public final class ServiceCallbacks {
    private ServiceCallbacks() {
    }

    public interface ServiceListener extends AppStateService.ServiceListener {
    }
}
