package com.kf.universal.pay.biz.util;

import android.content.Context;

/** Small helpers of the pay pages. */
public final class PayUtils {

    private PayUtils() {
    }

    /** The string, or "" when the context or the resource is missing. */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
