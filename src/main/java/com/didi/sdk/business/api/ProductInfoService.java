package com.didi.sdk.business.api;

/** Another name for the AppInfoService facade. */
public final class ProductInfoService {
    private ProductInfoService() {
    }

    public static AppInfoService getInstance() {
        return AppInfoService.getInstance();
    }
}
