package com.dalterio.sdk.safetyguard.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/** The shield's analytics events, through the app's Omega. */
public final class OmegaUtil {
    private OmegaUtil() {
    }

    public static void track(String event, Map<String, Object> params) {
        Omega.trackEvent(event, params);
    }
}
