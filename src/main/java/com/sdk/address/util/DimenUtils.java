/*
 * Converts dp to pixels by screen density, rounding: 3dp at density 1.5 gives 5.
 */
package com.sdk.address.util;

import android.content.Context;

public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
