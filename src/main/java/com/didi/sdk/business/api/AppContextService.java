package com.didi.sdk.business.api;

/** Another name for the AppContextProvider facade. */
public final class AppContextService {
    private AppContextService() {
    }

    public static AppContextProvider getInstance() {
        return AppContextProvider.getInstance();
    }
}
