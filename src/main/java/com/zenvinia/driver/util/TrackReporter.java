/*
 * Builds one fresh parameter map per call and sends it as a single event through EventTracker.
 */
package com.zenvinia.driver.util;

import com.didi.sdk.business.api.EventTracker;

import java.util.HashMap;
import java.util.Map;

/** Reports a numbered record/trip state with its values (v1, v2, ...) as the "kf_driver_track" event. */
public final class TrackReporter {
    public static final String EVENT = "kf_driver_track";

    private TrackReporter() {
    }

    /**
     * For example, track(2, "a", null, "c") sends type 2, v1 a and v3 c. A null slot is skipped
     * but keeps its number, and a null array sends only the type.
     */
    public static void track(int type, String... values) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    params.put("v" + (i + 1), values[i]);
                }
            }
        }
        EventTracker.getInstance().trackEvent(EVENT, params);
    }
}
