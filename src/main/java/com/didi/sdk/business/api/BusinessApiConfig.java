package com.didi.sdk.business.api;

/** Another name for the ServiceUrlProvider facade. */
public final class BusinessApiConfig {
    private BusinessApiConfig() {
    }

    public static ServiceUrlProvider getInstance() {
        return ServiceUrlProvider.getInstance();
    }
}
