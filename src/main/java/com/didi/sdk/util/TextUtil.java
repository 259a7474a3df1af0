/*
 * Empty-text check that delegates to Android's TextUtils.
 */
package com.didi.sdk.util;

import android.text.TextUtils;

/** Text checks. */
public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        // Null or zero-length text counts as empty.
        return TextUtils.isEmpty(s);
    }
}
