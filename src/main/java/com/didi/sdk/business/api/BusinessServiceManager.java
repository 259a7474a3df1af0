package com.didi.sdk.business.api;

/** Another name for the ServiceHub facade. */
public final class BusinessServiceManager {
    private BusinessServiceManager() {
    }

    public static ServiceHub getInstance() {
        return ServiceHub.getInstance();
    }
}
