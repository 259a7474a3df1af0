/*
 * Answers true for null or empty collections, maps and arrays, so callers need no separate null
 * check.
 */
package com.didi.sdk.util.collection;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        // An array holding only nulls, such as new Object[2], has length 2 and so is not empty.
        return a == null || a.length == 0;
    }
}
