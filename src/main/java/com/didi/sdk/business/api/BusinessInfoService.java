package com.didi.sdk.business.api;

/** Another name for the AppInfoService facade. */
public final class BusinessInfoService {
    private BusinessInfoService() {
    }

    public static AppInfoService getInstance() {
        return AppInfoService.getInstance();
    }
}
