package com.didi.sdk.business.api;

/** Another name for the AppContextProvider facade. */
public final class AppContextApi {
    private AppContextApi() {
    }

    public static AppContextProvider getInstance() {
        return AppContextProvider.getInstance();
    }
}
