package com.didi.sdk.tools.utils

import android.annotation.SuppressLint
import com.didichuxing.security.safecollector.SecurityHelper
import java.text.SimpleDateFormat
import java.util.Date

/** Callers name this class TimeUtilsKt (companion `helper`) or, in Kotlin, TimeUtils. */
typealias TimeUtils = TimeUtilsKt

class TimeUtilsKt {
    companion object helper {

        /**
         * Returns the current time in seconds. A value of System.currentTimeMillis() above 1e11
         * is taken as milliseconds and divided by 1000, a smaller one is returned unchanged.
         */
        @JvmStatic
        fun currentTimeSeconds(): Long {
            val currentMs = System.currentTimeMillis()
            // For 1_700_000_000_000 ms this returns 1_700_000_000.
            return if (currentMs > 100_000_000_000L) {
                currentMs / 1000
            } else {
                currentMs
            }
        }

        /**
         * Opposite of [currentTimeSeconds]: returns the current time in milliseconds,
         * multiplying by 1000 when System.currentTimeMillis() is below 1e11.
         */
        @JvmStatic
        fun currentTimeMillis(): Long {
            val currentMs = System.currentTimeMillis()
            return if (currentMs < 100_000_000_000L) {
                // The multiply branch only runs when the clock value is below 1e11, which the
                // threshold treats as seconds.
                currentMs * 1000
            } else {
                currentMs
            }
        }

        @JvmStatic
        fun securityId(): String {
            return SecurityHelper.getSecurityId().toString()
        }

        /**
         * format timestamp as String with exact pattern
         * @param time timestamp
         * @param pattern format pattern
         */
        @SuppressLint("SimpleDateFormat")
        @JvmStatic
        fun formatTime(time: Long, pattern: String?): String {
            // A blank pattern, including "null", yields "". An invalid pattern throws
            // IllegalArgumentException.
            if (SpannableUtils.isBlankText(pattern)) {
                return ""
            }
            // Formats in the default locale and time zone. The time argument is in milliseconds,
            // as Date expects.
            val df = SimpleDateFormat(pattern)
            return df.format(Date(time))
        }

        /**
         * get current time as String with exact pattern
         */
        @JvmStatic
        fun formatNow(pattern: String?): String {
            return formatTime(currentTimeMillis(), pattern)
        }
    }
}
