/*
 * Gives the screen size in pixels from the system display metrics, read on each call. The status
 * bar height comes from ScreenUtils, and dp2px comes from DimenUtil.dp, which truncates.
 */
package com.didi.sdk.tools.utils;

import android.content.res.Resources;

/** Status bar height and screen size from the system display. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(float dp) {
        return DimenUtil.dp(dp);
    }
}
