/*
 * Null-safe emptiness checks: a null collection or text counts as empty, the same as one with no
 * elements or characters.
 */
package com.dalterio.sdk.safetyguard.util;

import java.util.Collection;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
