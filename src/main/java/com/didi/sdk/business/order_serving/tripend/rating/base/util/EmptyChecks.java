/*
 * Emptiness tests that count null as empty for collections, maps, arrays and character sequences.
 * sizeOf gives 0 for a null collection.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.util;

import java.util.Collection;
import java.util.Map;

public final class EmptyChecks {
    private EmptyChecks() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    /**
     * Only length is checked, so a string of spaces is not empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int sizeOf(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
