/*
 * Turns plain strings into styled text for Android views. Brace markers become either HTML font
 * tags or color, bold and size spans, and a marker symbol picks a range of text to scale or color.
 * Every function is a static method on the `helper` companion; the typealias and the top-level val
 * give Kotlin callers other names for the same object. Most functions share isBlankText as their
 * guard, so null, whitespace-only or literal "null" input is returned unchanged or becomes an
 * empty SpannableString. Some symbol lookups return null when the symbol is missing, while their
 * OrPlain and color variants fall back to unstyled text.
 */
package com.didi.sdk.tools.utils

import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

/** Java and Kotlin callers name this class SpannableUtilsKt (and its companion `helper`); Kotlin ones also SpannableUtils. */
typealias SpannableUtils = SpannableUtilsKt

/** Kotlin callers import the companion as a top-level `helper`. */
val helper = SpannableUtilsKt.helper

class SpannableUtilsKt {
    companion object helper {
        @JvmStatic
        fun isBlankText(s: CharSequence?): Boolean {
            // Null, empty, whitespace-only and the literal text "null" all count as blank; the
            // "null" match goes through String.equals, so it only hits when s is a String, not a
            // SpannableString holding that text.
            return s == null || s.isBlank() || "null" == s
        }

        @JvmStatic
        fun isSameText(s1: CharSequence?, s2: CharSequence?): Boolean {
            // True for two nulls or for two sequences with the same characters; spans are not
            // compared, so differently styled copies of one text count as equal.
            return TextUtils.equals(s1, s2)
        }

        @JvmStatic
        fun toHtml(s: String?, color: String?): CharSequence? {
            return toHtmlOrPlain(s, color, false)
        }

        @JvmStatic
        fun toHtmlOrPlain(s: String?, color: String?, strong: Boolean): CharSequence? {
            // Blank input, including the text "null", is returned as it is rather than parsed, so
            // callers may get back the original String or null.
            if (!isBlankText(s)) {
                val html = if (strong) toStrongColorHtml(s, color) else toColorHtml(s, color)
                return Html.fromHtml(html)
            }
            return s
        }

        @JvmStatic
        fun toStrongColorHtml(s: String?, color: String?): String? {
            if (isBlankText(s)) {
                return s
            }
            // Every brace is replaced, not just the first pair, and newlines become <br> because
            // HTML parsing collapses raw line breaks; e.g. "Pay {5}" with "#FF0000" becomes "Pay
            // <strong><font color='#FF0000'>5</font></strong>".
            return s!!.replace("{", "<strong><font color='$color'>")
                .replace("}", "</font></strong>")
                .replace("\n", "<br>")
        }

        @JvmStatic
        fun toColorHtml(s: String?, color: String?): String? {
            if (isBlankText(s)) {
                return s
            }
            // This is the same rewrite without the <strong> wrapper; a lone brace still produces
            // its lone opening or closing tag.
            return s!!.replace("{", "<font color='$color'>")
                .replace("}", "</font>")
                .replace("\n", "<br>")
        }

        @JvmStatic
        fun scaleAfterSymbolOrPlain(src: String, symbol: String, scale: Float): SpannableString? {
            // When the symbol is absent the text comes back unstyled; blank source text, including
            // "null", becomes an empty SpannableString.
            return scaleAfterSymbol(src, symbol, scale) ?: SpannableString(src.let { if (isBlankText(it)) "" else it })
        }

        @JvmStatic
        fun scaleAfterSymbol(src: String, symbol: String, scale: Float): SpannableString? {
            if (!isBlankText(src) && !isBlankText(symbol) && src.contains(symbol)) {
                // Uses the first occurrence and scales everything after it to the end, so "1.2.3"
                // with "." scales "2.3"; a symbol at the very end gives an empty range.
                val startIndex = src.indexOf(symbol)
                if (startIndex != -1) {
                    val span = SpannableString(src)
                    val endIndex = src.length
                    span.setSpan(RelativeSizeSpan(scale), startIndex + symbol.length, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    return span
                }
            }
            return null
        }

        @JvmStatic
        fun scaleAtSymbolOrPlain(src: String, symbol: String, scale: Float): SpannableString? {
            return scaleAtSymbol(src, symbol, scale) ?: SpannableString(src.let { if (isBlankText(it)) "" else it })
        }

        @JvmStatic
        fun scaleAtSymbol(src: String, symbol: String, scale: Float): SpannableString? {
            if (!isBlankText(src) && !isBlankText(symbol) && src.contains(symbol)) {
                // Uses the last occurrence and scales only the symbol itself, so "1.2.3" with "."
                // gives range 3 to 4, the second dot.
                val startIndex = src.lastIndexOf(symbol)
                if (startIndex != -1) {
                    val span = SpannableString(src)
                    val endIndex = startIndex + symbol.length
                    span.setSpan(RelativeSizeSpan(scale), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    return span
                }
            }
            return null
        }

        @JvmStatic
        fun applyScaleAtSymbol(span: SpannableString?, src: String, symbol: String, scale: Float): SpannableString? {
            if (span == null) {
                return null
            }
            if (!isBlankText(src) && !isBlankText(symbol) && src.contains(symbol)) {
                // The indexes come from src but are set on span, so src must be the text span was
                // built from; an index past the span's end makes setSpan throw. The given span is
                // changed in place and returned, so calls can be chained.
                val startIndex = src.lastIndexOf(symbol)
                if (startIndex != -1) {
                    val endIndex = startIndex + symbol.length
                    span.setSpan(RelativeSizeSpan(scale), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            return span
        }

        @JvmStatic
        fun sizeBraces(s: String?, color: Int): CharSequence? {
            // Only the color is applied, because size 0 and bold false skip those spans; color 0
            // also skips the color, leaving just the braces removed.
            return styleBraces(s, 0, color, false)
        }

        /**
         * Removes a single "{...}" pair and styles the enclosed text.
         */
        @JvmStatic
        fun styleBraces(s: String?, size: Int, color: Int, bold: Boolean): CharSequence? {
            if (s == null) {
                return null
            }
            var result: CharSequence = s
            // Styling happens only with exactly one '{' before exactly one '}'; any other shape,
            // such as "{a}{b}" or "}a{", returns s with its braces intact.
            if (s.count { it == '{' } == 1 && s.count { it == '}' } == 1 && s.indexOf('{') < s.indexOf('}')) {
                val start = s.indexOf('{')
                val end = s.indexOf('}')
                // For example, "a{bc}d" gives start 1, end 4 and the text "abcd", so the spans
                // cover indexes 1 to 3, exactly "bc".
                val span = SpannableString(s.replace("{", "").replace("}", ""))
                // the end index shifts by one because the opening brace was removed
                if (color != 0) {
                    span.setSpan(ForegroundColorSpan(color), start, end - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
                if (bold) {
                    span.setSpan(StyleSpan(Typeface.BOLD), start, end - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                if (size > 0) {
                    // The size is in dip because the second AbsoluteSizeSpan argument is true; a
                    // size of 0 or less adds no size span.
                    span.setSpan(AbsoluteSizeSpan(size, true), start, end - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                result = span
            }
            return result
        }

        /**
         * Only null or zero length counts here; unlike isBlankText, whitespace and "null" are not
         * empty.
         */
        @JvmStatic
        fun isEmpty(s: CharSequence?): Boolean = TextUtils.isEmpty(s)

        /** Fills the template's "%s" (or its single "{...}" pair) with [value]; blank templates stay as they are. */
        @JvmStatic
        fun buildSpannable(template: String?, value: String?): CharSequence? {
            if (isBlankText(template)) return template
            val v = value ?: ""
            // Every "%s" is replaced and a plain String is returned with no styling; "Pay %s" with
            // a null value gives "Pay ".
            if (template!!.contains("%s")) return template.replace("%s", v)
            // Otherwise the first {...} group is swapped for {value} and made bold: "Wait {x} min"
            // with "5" becomes "Wait 5 min" with "5" bold. A second brace pair keeps every brace,
            // because styleBraces needs exactly one pair.
            return if (template.contains("{") && template.contains("}")) styleBraces(template.replaceFirst(Regex("\\{[^}]*\\}"), "{$v}"), 0, 0, true) else template
        }

        /** The whole text in [color] (e.g. "#FF7114"); blank text stays as it is, a bad color leaves it plain. */
        @JvmStatic
        fun highlightText(text: String?, color: String?): CharSequence? {
            if (isBlankText(text)) return text
            val span = SpannableString(text)
            // A null color also makes parseColor throw, and runCatching absorbs it; either way the
            // result is a SpannableString.
            runCatching { android.graphics.Color.parseColor(color) }.onSuccess {
                span.setSpan(ForegroundColorSpan(it), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return span
        }

        /** The last [part] of [src] in [color], scaled by [scale]. */
        @JvmStatic
        fun highlightColor(src: String, part: String, color: Int, scale: Float): Spannable = colorSymbol(src, part, color, scale)

        /** Scales what follows the last [symbol] of [src] (e.g. "12.50元" with "." scales "50元"). */
        @JvmStatic
        fun applyRelativeSize(src: String, symbol: String, scale: Float): CharSequence {
            // Unlike scaleAfterSymbol, this picks the last occurrence and skips the blank check on
            // src; with no match it returns src itself, a String rather than a Spannable.
            val i = if (isBlankText(symbol)) -1 else src.lastIndexOf(symbol)
            if (i < 0) return src
            val span = SpannableString(src)
            span.setSpan(RelativeSizeSpan(scale), i + symbol.length, src.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return span
        }

        @JvmStatic
        fun colorSymbol(src: String, symbol: String, color: Int, scale: Float): Spannable {
            if (!isBlankText(src) && !isBlankText(symbol) && src.contains(symbol)) {
                // Only the last occurrence of the symbol itself is colored and scaled, so "a-b-c"
                // with "-" styles index 3.
                val startIndex = src.lastIndexOf(symbol)
                if (startIndex != -1) {
                    val span = SpannableString(src)
                    val endIndex = startIndex + symbol.length
                    span.apply {
                        setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(RelativeSizeSpan(scale), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    return span
                }
            }
            // This path never returns null; a missing symbol gives an unstyled copy, and blank or
            // "null" text becomes empty.
            return SpannableString(src.let { if (isBlankText(it)) "" else it })
        }
    }
}
