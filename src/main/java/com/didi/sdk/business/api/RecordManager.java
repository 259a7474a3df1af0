package com.didi.sdk.business.api;

/** Another name for the ServiceHub facade. */
public final class RecordManager {
    private RecordManager() {
    }

    public static ServiceHub getInstance() {
        return ServiceHub.getInstance();
    }
}
