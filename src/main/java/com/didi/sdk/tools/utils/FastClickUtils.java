/*
 * Shares ClickThrottle's single last-tap time, so a tap accepted anywhere blocks this one for 500
 * ms.
 */
package com.didi.sdk.tools.utils;

/** See {@link ClickThrottle}. */
public final class FastClickUtils {
    private FastClickUtils() {
    }

    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }
}
