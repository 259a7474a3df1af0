package com.didi.sdk.business.api.push;

import com.didi.sdk.foundation.push.didi.DiPushCenter;

/** The long connection's state, as the home's start-off button asks for it. */
public final class PushService {
    private static final PushService INSTANCE = new PushService();

    private PushService() {
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return DiPushCenter.INSTANCE.isConnected();
    }
}
