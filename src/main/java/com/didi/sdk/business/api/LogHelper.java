package com.didi.sdk.business.api;

/** Another name for the Logger2 facade. */
public final class LogHelper {
    private LogHelper() {
    }

    public static Logger2 getInstance() {
        return Logger2.getInstance();
    }

    public static Logger2 getLogger() {
        return Logger2.getInstance();
    }
}
