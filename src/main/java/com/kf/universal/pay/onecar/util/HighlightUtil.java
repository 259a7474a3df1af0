package com.kf.universal.pay.onecar.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

/**
 * The backend's text marks: the parts in braces ("共{12.50}元") are drawn highlighted and the
 * braces dropped. Without braces the text is left as it is.
 */
public final class HighlightUtil {
    /** Default highlight colour (the pay SDK's orange). */
    public static final int DEFAULT_COLOR = Color.parseColor("#FF5700");

    /** Marks a highlighted part, so later styling (RichText) can find it. */
    public static final class Mark {
    }

    private HighlightUtil() {
    }

    public static CharSequence highLight(String text) {
        return highlight(text, DEFAULT_COLOR);
    }

    public static CharSequence highlight(String text, int color) {
        return build(text, color, 0, false);
    }

    public static CharSequence highlightWithTextSize(String text, int sizeDp, int color) {
        return build(text, color, sizeDp, false);
    }

    /**
     * The amount text: the marked number in bold at numberSizeDp, its colour the given one (the
     * text's own when null). The two floats are kept for the callers' layout ratios.
     */
    public static SpannableStringBuilder highlightWithNumber(String text, float startRatio, float endRatio,
                                                             int numberSizeDp, int otherSizeDp, Integer color) {
        SpannableStringBuilder b = build(text, color == null ? 0 : color, numberSizeDp, true);
        if (otherSizeDp > 0 && b.length() > 0) {
            b.setSpan(new AbsoluteSizeSpan(dp(otherSizeDp)), 0, b.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            for (Mark m : b.getSpans(0, b.length(), Mark.class)) {
                b.setSpan(new AbsoluteSizeSpan(dp(numberSizeDp)), b.getSpanStart(m), b.getSpanEnd(m),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return b;
    }

    public static CharSequence strikethrough(CharSequence text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private static SpannableStringBuilder build(String text, int color, int sizeDp, boolean bold) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (text == null) {
            return b;
        }
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                b.append(text.substring(i));
                break;
            }
            b.append(text, i, open);
            int start = b.length();
            b.append(text, open + 1, close);
            int end = b.length();
            b.setSpan(new Mark(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (color != 0) {
                b.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizeDp > 0) {
                b.setSpan(new AbsoluteSizeSpan(dp(sizeDp)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bold) {
                b.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = close + 1;
        }
        return b;
    }

    private static int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().getDisplayMetrics());
    }
}
