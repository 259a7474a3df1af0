// Stand-in for the map SDK's screen utilities (com.didi.map.sdk.fullscreen), which the tree lacks.
package com.didi.map.sdk.fullscreen;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
