package com.didi.sdk.foundation.map.navi;

import android.content.Context;

import com.didi.nav.sdk.common.service.NavSdkService;

/** Starts the navigation SDK once, with the app context. */
public class NavSdkServiceImpl implements NavSdkService {
    private volatile Context context;

    @Override
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }
}
