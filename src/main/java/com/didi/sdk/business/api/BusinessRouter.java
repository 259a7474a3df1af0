package com.didi.sdk.business.api;

/** Another name for the WebNavigator facade. */
public final class BusinessRouter {
    private BusinessRouter() {
    }

    public static WebNavigator getInstance() {
        return WebNavigator.getInstance();
    }
}
