package com.didi.sdk.business.api;

/** Another name for the Logger2 facade. */
public final class LogService {
    private LogService() {
    }

    public static Logger2 getInstance() {
        return Logger2.getInstance();
    }
}
