// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.utils;

import java.util.HashMap;
import java.util.Map;

/** One tracked event with its parameters; send hands it to the app's event tracker. */
public final class EventTracker {
    private final String eventId;
    private final Map<String, Object> params = new HashMap<>();

    private EventTracker(String eventId) {
        this.eventId = eventId;
    }

    public static EventTracker create(String eventId) {
        return new EventTracker(eventId);
    }

    public EventTracker put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        com.didi.sdk.business.api.EventTracker.getInstance().trackEvent(eventId, params);
    }
}
