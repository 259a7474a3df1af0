/*
 * Sends fixed event ids through EventTracker, each with at most one parameter. track passes its
 * arguments unchanged to TrackReporter.
 */
package com.zenvinia.driver.util;

import android.app.Activity;

import com.didi.sdk.business.api.EventTracker;

import java.util.HashMap;
import java.util.Map;

/** Events of the settings, share and recording screens. */
public final class TrackUtil {
    private TrackUtil() {
    }

    public static void track(int type, String... values) {
        TrackReporter.track(type, values);
    }

    /**
     * A null key sends an empty map, as the logout click does. Otherwise the value is put as
     * given, even when null.
     */
    private static void event(String id, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        if (key != null) {
            params.put(key, value);
        }
        EventTracker.getInstance().trackEvent(id, params);
    }

    public static void trackAssistantWindowSwitch(boolean on) {
        // The switch state goes as 1 for on and 0 for off.
        event("kf_setting_assistant_window_ck", "status", on ? 1 : 0);
    }

    public static void trackMomentsShare(String page) {
        event("kf_share_moments_ck", "page", page);
    }

    public static void trackWechatShare(String page) {
        event("kf_share_wechat_ck", "page", page);
    }

    public static void trackPageShow(Activity activity) {
        // The page is the activity's simple class name, or null when there is no activity.
        event("kf_page_sw", "page", activity == null ? null : activity.getClass().getSimpleName());
    }

    public static void trackLogoutClick() {
        event("kf_setting_logout_ck", null, null);
    }

    public static void trackItemClick(String item) {
        event("kf_setting_item_ck", "item", item);
    }
}
