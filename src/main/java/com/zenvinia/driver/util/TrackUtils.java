/*
 * Sends the show and click events of a home shortcut item, each with the item's title as its only
 * parameter.
 */
package com.zenvinia.driver.util;

import com.didi.sdk.business.api.EventTracker;

import java.util.HashMap;
import java.util.Map;

/** Events of the home shortcut ("jing gang") items. */
public final class TrackUtils {
    private TrackUtils() {
    }

    private static void event(String id, String title) {
        Map<String, Object> params = new HashMap<>();
        // The title is put even when it is null.
        params.put("title", title);
        EventTracker.getInstance().trackEvent(id, params);
    }

    public static void trackJingGangShow(String title) {
        event("kf_home_jinggang_sw", title);
    }

    public static void trackJingGangClick(String title) {
        event("kf_home_jinggang_ck", title);
    }
}
