// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.utils;

import android.os.Looper;

/** The zoom ranges in which the heat map shows recommendations and fences. */
public final class ZoomUtils {
    public static final float RECOMMEND_MIN_ZOOM = 12f;
    public static final float FENCE_MIN_ZOOM = 11f;

    private ZoomUtils() {
    }

    public static boolean isRecommendZoom(float zoom) {
        return zoom >= RECOMMEND_MIN_ZOOM;
    }

    public static boolean isFenceZoom(float zoom) {
        return zoom >= FENCE_MIN_ZOOM;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
