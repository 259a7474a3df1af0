// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: its colour helpers.
package com.didi.safety.onesdk.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Button backgrounds from the guide's colour strings. */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static Drawable gradientBackground(String startColor, String endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseColor(startColor), parseColor(endColor)});
    }

    public static Drawable strokeBackground(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, parseColor(color));
        return drawable;
    }

    public static Drawable filledBackground(String color) {
        return solidBackground(parseColor(color));
    }

    public static Drawable solidBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }
}
