package com.zenvinia.driver.util;

import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.ScreenUtils;

/** dp to pixels and the status bar height, from the system display. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(float dp) {
        return DimenUtil.dp(dp);
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
