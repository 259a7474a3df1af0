package com.zenvinia.driver.util;

import android.graphics.Typeface;

/** The typeface of numbers (prices, counts): a condensed bold sans. */
public final class FontUtil {
    private static Typeface numberTypeface;

    private FontUtil() {
    }

    public static synchronized Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }
}
