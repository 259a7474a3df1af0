package com.zenvinia.driver.util;

import com.didi.sdk.tools.utils.DimenUtil;

/** dp to pixels and screen width, from the system display. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dp(dp);
    }

    public static int getScreenWidth() {
        return DimenUtil.getScreenWidth();
    }
}
