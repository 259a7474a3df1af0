/*
 * Turns steps in an order's life into analytics events: each public method picks a fixed event
 * name and passes it, with the order id, to EventTracker through the private track helper. Paired
 * names such as onStriveStart and trackStrive send the same event, and onStriveSucceed likewise
 * forwards to trackStriveSucceed. getReporter only passes SecurityReportService's reporter
 * through.
 */
package com.didi.sdk.business.api;

import java.util.HashMap;
import java.util.Map;

/** Analytics of an order's life (grab, refuse, charge), through EventTracker, and the grab-button reporter. */
public final class OrderTrackProvider {
    private static final OrderTrackProvider INSTANCE = new OrderTrackProvider();

    public static OrderTrackProvider getInstance() {
        return INSTANCE;
    }

    private OrderTrackProvider() {
    }

    /**
     * Builds a new one-entry map under the key order_id on every call; a null orderId goes in as a
     * null value, since HashMap allows it.
     */
    private void track(String event, String orderId) {
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", orderId);
        EventTracker.getInstance().trackEvent(event, p);
    }

    public void trackStrive(String orderId) { track("kf_order_strive", orderId); }
    /**
     * Alias of trackStrive, so both names report kf_order_strive.
     */
    public void onStriveStart(String orderId) { trackStrive(orderId); }
    public void trackStriveSucceed(String orderId) { track("kf_order_strive_succeed", orderId); }
    public void onStriveSucceed(String orderId) { trackStriveSucceed(orderId); }
    public void trackRefuse(String orderId) { track("kf_order_refuse", orderId); }
    public void removeOrder(String orderId) { track("kf_order_removed", orderId); }
    public void onChargeBegin(String orderId) { track("kf_order_charge_begin", orderId); }
    public void onChargeEnd(String orderId) { track("kf_order_charge_end", orderId); }

    /** A reporter of touches on the grab button. */
    public ReportTracker.Reporter getReporter() {
        return SecurityReportService.getInstance().getReporter();
    }
}
