/*
 * A shared debounce for taps: one static timestamp, read and written under the class lock, decides
 * whether a tap comes too soon after the last accepted one.
 */
package com.garmetro.finance.hebe.util;

import android.os.SystemClock;

/** Drops a second tap within 600 ms. */
public final class ClickGuard {
    private static long last = -600;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 600) {
            return true;
        }
        // Only an accepted tap moves the window, so a run of rejected taps does not push the next
        // accepted time further out.
        last = now;
        return false;
    }
}
