/*
 * Static event tracking: each overload ends in trackEvent(eventId, attrs), which drops events
 * without an id and uses the SDK call without attributes when attrs is null.
 */
package com.kf.universal.base.a;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/** The pay SDK's event tracking: hands each event on to Omega. */
public final class Analytics {

    private Analytics() {
    }

    public static void track(String eventId, Map<String, Object> attrs) {
        trackEvent(eventId, attrs);
    }

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        // A null or empty id sends nothing, so callers may pass an unset id without checking it
        // first.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        if (attrs == null) {
            OmegaSDK.trackEvent(eventId);
        } else {
            OmegaSDK.trackEvent(eventId, attrs);
        }
    }
}
