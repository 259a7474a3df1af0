package com.didi.sdk.business.api;

/** Another name for the ServiceHub facade. */
public final class BusinessServiceProvider {
    private BusinessServiceProvider() {
    }

    public static ServiceHub getInstance() {
        return ServiceHub.getInstance();
    }
}
