/*
 * Converts dp to pixels with the context's density, or with the system density when the context is
 * null.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixels. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static float dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // The added 0.5 makes the int cast round rather than truncate. At density 2.75, 10 dp
        // gives 28.0, which dp2px(float) casts to 28. The float overloads return the value
        // unrounded.
        return dp * res.getDisplayMetrics().density + 0.5f;
    }

    public static float dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** With the system density. */
    public static int dp2px(float dp) {
        return (int) dip2px(null, dp);
    }
}
