package com.didi.sdk.tools.utils

import android.os.SystemClock

/**
 * Drops taps that come too soon after the last accepted one: each check returns true (too fast,
 * ignore it) within [INTERVAL_MS] of the last accepted tap, else it accepts this tap and returns false.
 */
class ClickThrottle {
    companion object throttler {
        const val INTERVAL_MS = 500L
        private var lastClickTime = 0L

        @JvmStatic
        @Synchronized
        fun isRapidTap(): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (lastClickTime != 0L && now - lastClickTime in 0 until INTERVAL_MS) {
                return true
            }
            lastClickTime = now
            return false
        }

        @JvmStatic
        fun isFastClick(): Boolean = isRapidTap()

        @JvmStatic
        fun isFastDoubleClick(): Boolean = isRapidTap()

        @JvmStatic
        fun isInvalid(): Boolean = isRapidTap()

        /** Forgets the last tap, so the next one is accepted. */
        @JvmStatic
        @Synchronized
        fun reset() {
            lastClickTime = 0L
        }
    }
}
