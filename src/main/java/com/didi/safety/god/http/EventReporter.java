package com.didi.safety.god.http;

import android.content.Context;

import com.didi.safety.god.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The vehicle check's event log: each event (cmd, collectType, code...) with the common params. */
public final class EventReporter {
    private static final List<Map<String, Object>> EVENTS = new ArrayList<>();

    private EventReporter() {
    }

    public static void report(Map<String, Object> valMap) {
        report(valMap, null);
    }

    public static synchronized void report(Map<String, Object> valMap, Context context) {
        Map<String, Object> event = new HashMap<>(SafetyHttp.getCommonParams());
        event.putAll(valMap);
        EVENTS.add(event);
        LogUtils.info("event " + event);
    }

    /** The events reported so far, oldest first. */
    public static synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(EVENTS);
    }
}
