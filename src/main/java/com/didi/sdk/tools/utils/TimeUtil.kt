package com.didi.sdk.tools.utils

/** Time texts. */
object TimeUtil {
    @JvmStatic
    fun formatTime(timeMillis: Long, pattern: String?): String = TimeUtilsKt.formatTime(timeMillis, pattern)

    /** Now in [pattern]; a blank pattern gives "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun formatCurrentTime(pattern: String?): String =
        TimeUtilsKt.formatTime(System.currentTimeMillis(), if (SpannableUtilsKt.isBlankText(pattern)) "yyyy-MM-dd HH:mm:ss" else pattern)
}
