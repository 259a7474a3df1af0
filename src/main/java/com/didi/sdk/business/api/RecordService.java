package com.didi.sdk.business.api;

/** Another name for the ServiceHub facade. */
public final class RecordService {
    private RecordService() {
    }

    public static ServiceHub getInstance() {
        return ServiceHub.getInstance();
    }
}
