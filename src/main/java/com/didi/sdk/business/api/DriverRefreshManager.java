package com.didi.sdk.business.api;

/** Another name for the OnlineStateManager facade (refresh re-reads the driver's state). */
public final class DriverRefreshManager {
    private DriverRefreshManager() {
    }

    public static OnlineStateManager getInstance() {
        return OnlineStateManager.getInstance();
    }
}
