// Stand-in for the maker's Omega analytics SDK entry (com.didichuxing.omega.sdk.Omega).
package com.didichuxing.omega.sdk;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's Omega analytics SDK entry (com.didichuxing.omega.sdk.Omega): errors and
 * events go to {@link OmegaSDK}'s in-memory record.
 */
public final class Omega {
    private Omega() {
    }

    public static void trackError(String tag, Throwable throwable) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("tag", tag);
        attrs.put("error", String.valueOf(throwable));
        OmegaSDK.trackEvent("omega_error", attrs);
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        OmegaSDK.trackEvent(eventId, attrs);
    }
}
