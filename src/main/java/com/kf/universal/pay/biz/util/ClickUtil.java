package com.kf.universal.pay.biz.util;

import android.os.SystemClock;

/** Drops a second tap that comes within 500 ms of the first. */
public final class ClickUtil {
    private static final long GAP_MS = 500;
    private static long last = -GAP_MS;

    private ClickUtil() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - last < GAP_MS) {
            return true;
        }
        last = now;
        return false;
    }
}
