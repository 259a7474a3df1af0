/*
 * Reports rating screen events to OmegaSDK, each with the order id and a star value under "star".
 * trackRatingShow alone also records its order in the shared static orderId, so that field names
 * the last rating screen shown.
 */
package com.didi.sdk.business.order_serving.tripend.rating.track;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the rating screens. {@link #orderId} is the order of the rating screen shown last
 * (set by trackRatingShow), which the ban and dialog events of that screen report.
 */
public final class RatingTracker {
    public static String orderId;

    private RatingTracker() {
    }

    /**
     * Integer scores widen to float, so a score of 4 is sent as 4.0.
     */
    private static void track(String event, String oid, float star) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", oid);
        params.put("star", star);
        OmegaSDK.trackEvent(event, params);
    }

    /**
     * Called as a rating screen appears. This is the only method here that writes orderId, and it
     * writes before the event is sent.
     */
    public static void trackRatingShow(String oid, int score) {
        orderId = oid;
        track("kf_rating_sw", oid, score);
    }

    public static void trackStarChanged(String oid, int score) {
        track("kf_rating_star_ck", oid, score);
    }

    public static void trackBanShow(String oid, float score) {
        track("kf_rating_ban_sw", oid, score);
    }

    /**
     * The ban option shown disabled. It sends the same parameters as the enabled ban's show event
     * under its own event name.
     */
    public static void trackBanDisabledShow(String oid, int score) {
        track("kf_rating_ban_disable_sw", oid, score);
    }

    public static void trackBanSubmit(String oid, float score) {
        track("kf_rating_ban_submit_ck", oid, score);
    }

    public static void trackBanConfirmed(String oid, float score) {
        track("kf_rating_ban_confirm_ck", oid, score);
    }

    public static void trackDialogShow(String oid, float star) {
        track("kf_rating_dialog_sw", oid, star);
    }

    public static void trackDialogCancel(String oid, float star) {
        track("kf_rating_dialog_cancel_ck", oid, star);
    }

    public static void trackDialogConfirm(String oid, float star) {
        track("kf_rating_dialog_confirm_ck", oid, star);
    }
}
