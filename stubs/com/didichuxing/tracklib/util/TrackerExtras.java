// Stand-in for the tracklib SDK's extra fields sent with each event.
package com.didichuxing.tracklib.util;

import java.util.HashMap;
import java.util.Map;

public final class TrackerExtras {
    private final Map<String, String> values = new HashMap<>();

    public static TrackerExtras fromUid(String uid) {
        TrackerExtras e = new TrackerExtras();
        e.values.put("uid", uid);
        return e;
    }

    public Map<String, String> asMap() {
        return values;
    }
}
