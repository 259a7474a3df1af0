package com.didi.sdk.business.api;

/** Another name for the AppInfoService facade (the title bar reads its banner text here). */
public final class BusinessInfoProvider {
    private BusinessInfoProvider() {
    }

    public static AppInfoService getInstance() {
        return AppInfoService.getInstance();
    }
}
