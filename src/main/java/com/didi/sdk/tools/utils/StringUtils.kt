package com.didi.sdk.tools.utils

/** Text checks and HTML colouring of "{...}" parts. */
class StringUtils {
    companion object {
        @JvmStatic
        fun isEmpty(s: CharSequence?): Boolean = SpannableUtilsKt.isEmpty(s)

        @JvmStatic
        fun isBlank(s: CharSequence?): Boolean = SpannableUtilsKt.isBlankText(s)

        /** HTML of [text] with its "{...}" parts in [color]. */
        @JvmStatic
        fun colorText(text: String?, color: String?): String = SpannableUtilsKt.toColorHtml(text, color) ?: ""

        @JvmStatic
        fun wrapColor(text: String?, color: String?): String = colorText(text, color)

        @JvmStatic
        fun highlight(text: String?, color: String?): String = colorText(text, color)
    }
}
