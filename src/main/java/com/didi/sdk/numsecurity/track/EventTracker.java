/*
 * Sends an event to OmegaSDK with a copy of the given params, plus a non-empty label under
 * "label".
 */
package com.didi.sdk.numsecurity.track;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/** Analytics of the number-protection dialogs. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> params, boolean realtime) {
        // Copying leaves the caller's map untouched; null params give an empty map.
        Map<String, Object> map = params != null ? new HashMap<>(params) : new HashMap<String, Object>();
        if (label != null && !label.isEmpty()) map.put("label", label);
        OmegaSDK.trackEvent(eventId, map);
    }
}
