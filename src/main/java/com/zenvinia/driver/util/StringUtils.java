/*
 * Null-tolerant text helpers: isEmpty and equals delegate to TextUtils, and getString returns an
 * empty string instead of failing when the context is null.
 */
package com.zenvinia.driver.util;

import android.content.Context;
import android.text.TextUtils;

/** Text checks and resource strings. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }
}
