package com.zenvinia.driver.map;

import android.app.Activity;

import com.didi.nav.sdk.common.service.NavSdkService;
import com.didichuxing.foundation.service.ServiceLoader;

/** Gets the navigation SDK ready before a navigation page opens. */
public final class MapManager {
    private MapManager() {
    }

    public static void prepareNavigation(Activity activity) {
        NavSdkService nav = ServiceLoader.load(NavSdkService.class).get();
        if (nav != null && !nav.isInitialized()) {
            nav.init(activity);
        }
    }
}
