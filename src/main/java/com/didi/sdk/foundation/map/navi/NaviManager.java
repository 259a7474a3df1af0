package com.didi.sdk.foundation.map.navi;

import com.didi.nav.sdk.common.service.NavSdkService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The navigation SDK over the in-trip screen's life: start() readies it (the registered
 * NavSdkService, once, with the app context), destroy() marks the screen gone.
 */
public final class NaviManager {
    private static final NaviManager INSTANCE = new NaviManager();
    private volatile boolean started;

    public static NaviManager getInstance() {
        return INSTANCE;
    }

    private NaviManager() {
    }

    public void start() {
        NavSdkService sdk = ServiceLoader.load(NavSdkService.class).get();
        if (sdk != null && !sdk.isInitialized()) {
            sdk.init(AppContextProvider.getInstance().getContext());
        }
        started = true;
    }

    public void destroy() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
