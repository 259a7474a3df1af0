/*
 * True for a null or zero-length text; a text of only spaces counts as not empty.
 */
package com.didi.sdk.util;

import android.text.TextUtils;

/** Text checks. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
