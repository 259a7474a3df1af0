package com.didi.sdk.business.api;

/** Another name for the AppInfoService facade. */
public final class AccessKeyProvider {
    private AccessKeyProvider() {
    }

    public static AppInfoService getInstance() {
        return AppInfoService.getInstance();
    }
}
