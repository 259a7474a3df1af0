package com.didi.sdk.business.api;

/** Another name holding the location types of LocationServiceProvider. */
public interface LocationProvider extends LocationServiceProvider {
    static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
