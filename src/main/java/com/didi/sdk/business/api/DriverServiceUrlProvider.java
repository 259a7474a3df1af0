package com.didi.sdk.business.api;

/** Another name for the ServiceUrlProvider facade. */
public final class DriverServiceUrlProvider {
    private DriverServiceUrlProvider() {
    }

    public static ServiceUrlProvider getInstance() {
        return ServiceUrlProvider.getInstance();
    }
}
