package com.sdk.address.util;

import android.os.SystemClock;

import com.didichuxing.apollo.sdk.Apollo;

/** The address page's switches (Apollo toggles) and its guard against double taps. */
public final class ApolloUtils {
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ApolloUtils() {
    }

    /** False for a second tap within half a second of the last accepted one. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isSwitchOn(String name, boolean defaultValue) {
        return Apollo.getToggle(name, defaultValue).allow();
    }

    /** Whether the city page shows its tabs on top. */
    public static boolean isCityTopTabEnabled() {
        return Apollo.getToggle("poi_city_top_tab", false).allow();
    }
}
