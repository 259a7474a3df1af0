package com.didi.sdk.business.api;

/** The driver's state the home shows (online, offline, serving), asked of the server again. */
public final class HomeStateManager {
    private static final HomeStateManager INSTANCE = new HomeStateManager();

    private HomeStateManager() {
    }

    public static HomeStateManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        OnlineStateManager.getInstance().refreshState();
    }
}
