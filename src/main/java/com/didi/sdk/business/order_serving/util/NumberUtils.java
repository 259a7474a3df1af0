package com.didi.sdk.business.order_serving.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** Rounds half up to the given number of decimals (2.345, 2 gives 2.35). */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).doubleValue();
    }
}
