package com.zenvinia.driver.util;

/** The current time in milliseconds. */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
