package com.zenvinia.driver.util

import java.util.TimeZone

/** Time zone offset and the current time as text. */
object TimeUtil {
    /** The default zone's offset from UTC now, in hours ("+8", "-5.5"). */
    @JvmStatic
    fun getUtcOffset(): String {
        val millis = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        val hours = millis / 3_600_000.0
        val text = if (hours == Math.floor(hours)) hours.toInt().toString() else hours.toString()
        return if (millis >= 0) "+$text" else text
    }

    @JvmStatic
    fun formatCurrentTime(pattern: String?): String = com.didi.sdk.tools.utils.TimeUtil.formatCurrentTime(pattern)
}
