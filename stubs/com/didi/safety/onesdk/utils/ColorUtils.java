// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: colour helpers.
package com.didi.safety.onesdk.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour of a "#RRGGBB" string, or the fallback. */
    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A left-to-right gradient between two colour strings (grey where one does not parse). */
    public static GradientDrawable createGradient(String start, String end) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseColor(start, Color.GRAY), parseColor(end, Color.GRAY)});
    }
}
