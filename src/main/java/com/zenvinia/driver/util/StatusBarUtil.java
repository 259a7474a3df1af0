/*
 * Forwards to the tool library's ScreenUtil for the status bar's height and for setting its
 * colour, with drawBehind passed through as is.
 */
package com.zenvinia.driver.util;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.tools.utils.ScreenUtil;

/** Status bar height and colour. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    public static void setStatusBar(Activity activity, int color, boolean drawBehind) {
        ScreenUtil.setStatusBarColor(activity, color, drawBehind);
    }
}
