/*
 * Writes info lines under one tag to the app logger and sends events to EventTracker. trackEvent
 * and traceOrder do both, logging the parameters before sending them.
 */
package com.zenvinia.driver.util;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.foundation.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/** Trace lines of the web bridge modules (to the log) and their events (to the tracker). */
public final class TraceLogger {
    private static final String TAG = "TraceLogger";

    private TraceLogger() {
    }

    public static void trace(String msg) {
        Logger.getInstance().info(TAG, msg);
    }

    public static void log(String msg) {
        Logger.getInstance().info(TAG, msg);
    }

    public static void trackEvent(String eventId, Map<String, ?> params) {
        trace("trackEvent " + eventId + " " + params);
        EventTracker.getInstance().trackEvent(eventId, params);
    }

    /**
     * For example, traceOrder("list", "42", 3) logs the map and sends kf_web_order_trace with
     * source, oid and order_status. Null values stay in the map as entries.
     */
    public static void traceOrder(String source, String oid, Object orderStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("oid", oid);
        params.put("order_status", orderStatus);
        trace("order " + params);
        EventTracker.getInstance().trackEvent("kf_web_order_trace", params);
    }
}
