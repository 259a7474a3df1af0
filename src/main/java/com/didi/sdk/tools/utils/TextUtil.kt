package com.didi.sdk.tools.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

/** Text checks and price texts whose tail (the unit) is drawn smaller. */
class TextUtil {
    companion object {
        @JvmStatic
        fun isBlankText(s: CharSequence?): Boolean = SpannableUtilsKt.isBlankText(s)

        @JvmStatic
        fun isEmpty(s: CharSequence?): Boolean = SpannableUtilsKt.isEmpty(s)

        /**
         * [text] with what follows [head] scaled by [scale]: ("12.50元", "12.50", 0.6f) shrinks "元".
         * Without [head] in it the text is returned plain.
         */
        @JvmStatic
        fun scaleText(text: String?, head: String?, scale: Float): CharSequence {
            val s = text ?: ""
            if (head.isNullOrEmpty()) return s
            val i = s.indexOf(head)
            if (i < 0 || i + head.length >= s.length) return s
            val span = SpannableString(s)
            span.setSpan(RelativeSizeSpan(scale), i + head.length, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }

        /** [price] followed by [unit], the unit scaled by [scale]. */
        @JvmStatic
        fun buildPriceText(price: String?, unit: String?, scale: Float): CharSequence =
            scaleText((price ?: "") + (unit ?: ""), price ?: "", scale)
    }
}
