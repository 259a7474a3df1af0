package com.didi.sdk.business.api;

/** Another name for the ServiceUrlProvider facade. */
public final class ServiceConfig {
    private ServiceConfig() {
    }

    public static ServiceUrlProvider getInstance() {
        return ServiceUrlProvider.getInstance();
    }
}
