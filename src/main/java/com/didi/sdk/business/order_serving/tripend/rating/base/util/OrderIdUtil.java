/*
 * Order id checks that treat placeholder ids as absent. Two placeholder ids never count as the
 * same order, because isSameOrder first needs a real first id.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.util;

import android.text.TextUtils;

public final class OrderIdUtil {
    private OrderIdUtil() {
    }

    /** Null, empty, "0" and "null" are no order id. */
    public static boolean isEmpty(String orderId) {
        return TextUtils.isEmpty(orderId) || "0".equals(orderId) || "null".equalsIgnoreCase(orderId);
    }

    public static boolean isSameOrder(String a, String b) {
        return !isEmpty(a) && a.equals(b);
    }
}
