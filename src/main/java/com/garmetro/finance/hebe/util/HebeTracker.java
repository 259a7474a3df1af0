package com.garmetro.finance.hebe.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/** The credit pay SDK's page events, handed on to Omega. */
public final class HebeTracker {

    private HebeTracker() {
    }

    public static void track(String eventId) {
        OmegaSDK.trackEvent(eventId);
    }
}
