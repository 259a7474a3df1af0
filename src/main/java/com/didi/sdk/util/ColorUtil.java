/*
 * Thin wrappers that resolve strings, colours and pixel sizes from a context's resources. getText
 * repeats getString and getDimen repeats getDimensionPixelSize. A null context throws
 * NullPointerException.
 */
package com.didi.sdk.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resource lookups through a context. */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getText(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        // Returns a packed ARGB colour value, not a resource id.
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Rounds the dimension to whole pixels, with any nonzero size giving at least 1.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimen(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }
}
