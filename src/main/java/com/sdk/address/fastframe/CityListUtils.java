/*
 * Checks a collection for emptiness, counting null as empty.
 */
package com.sdk.address.fastframe;

import java.util.Collection;

public final class CityListUtils {

    private CityListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
