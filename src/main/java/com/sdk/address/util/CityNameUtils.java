/*
 * Prepares city names for display: trimmed names, and names with a search keyword coloured in
 * place.
 */
package com.sdk.address.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** City names as the picker shows them. */
public final class CityNameUtils {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FC9153");

    private CityNameUtils() {
    }

    public static String getDisplayName(Context context, String cityName) {
        // A null name gives an empty string rather than null.
        return cityName == null ? "" : cityName.trim();
    }

    /** The name with every occurrence of the keyword (case ignored) coloured. */
    public static CharSequence highlightKeyword(Context context, String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        // Each search resumes after the previous match, so matches never overlap: in "aaa", the
        // key "aa" colours only 0-2.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
