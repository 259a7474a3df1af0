package com.didi.sdk.business.api;

/** Another name for the AppInfoService facade. */
public final class AppInfo {
    private AppInfo() {
    }

    public static AppInfoService getInstance() {
        return AppInfoService.getInstance();
    }
}
