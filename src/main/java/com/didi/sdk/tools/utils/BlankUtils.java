package com.didi.sdk.tools.utils;

/** Blank checks (blank, or the text "null"). */
public final class BlankUtils {
    private BlankUtils() {
    }

    public static boolean isBlankText(CharSequence s) {
        return SpannableUtilsKt.isBlankText(s);
    }
}
