/*
 * Builds an ARGB int from a color and an alpha fraction, keeping red, green and blue and replacing
 * only the alpha.
 */
package com.didi.sdk.foundation.map.hotmap.util;

import android.graphics.Color;

public final class ColorUtils {
    public static int withAlpha(String colorHex, float alphaPercent) {
        return withAlpha(Color.parseColor(colorHex), alphaPercent);
    }

    public static int withAlpha(int color, float alphaPercent) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // clamp alpha to [0, 255]
        int a = (int) (alphaPercent * 255f);
        a = a > 255 ? 255 : (a < 0 ? 0 : a);

        return Color.argb(a, r, g, b);
    }
}
