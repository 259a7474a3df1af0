package com.didi.sdk.business.broadorder;

import android.content.Intent;

import com.didi.sdk.business.broadorder.model.TopSpeedInfo;

/**
 * Reads the speed-order hand-over that a successful grab puts on the serving page's intent.
 */
public class TopSpeedManager {
    private static final TopSpeedManager INSTANCE = new TopSpeedManager();

    public static TopSpeedManager getInstance() {
        return INSTANCE;
    }

    /** Null when the intent carries no TopSpeedInfo. */
    public TopSpeedInfo parseTopSpeedInfo(Intent intent) {
        return intent == null ? null : BroadOrderManager.getInstance().getTopSpeedInfo(intent);
    }
}
