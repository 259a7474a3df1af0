package com.didi.sdk.tools.utils

/** Text checks callers reach under this name; the rules are [SpannableUtilsKt]'s. */
class StringUtil {
    companion object helper {
        @JvmStatic
        fun isEmpty(s: CharSequence?): Boolean = SpannableUtilsKt.isEmpty(s)

        /** Blank, or the text "null". */
        @JvmStatic
        fun isBlankText(s: CharSequence?): Boolean = SpannableUtilsKt.isBlankText(s)

        @JvmStatic
        fun isBlank(s: CharSequence?): Boolean = SpannableUtilsKt.isBlankText(s)

        @JvmStatic
        fun toHtml(s: String?, color: String?): CharSequence? = SpannableUtilsKt.toHtml(s, color)
    }
}
