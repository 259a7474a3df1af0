package com.didi.sdk.business.api;

import com.didi.sdk.foundation.push.didi.DiPushCenter;

/** The driver's heartbeat to the dispatch server, kept by the long connection. */
public final class HeartbeatManager {
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    /** Opens the long connection (force: a new one even when one is open). */
    public void start(boolean force) {
        DiPushCenter.INSTANCE.startPush(force);
    }
}
