/*
 * Paints a TextView's text with a horizontal two-colour gradient set on its paint.
 */
package com.dalterio.sdk.safetyguard.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/** Paints a text with a left-to-right gradient. */
public final class TextColorSizeHelper {
    private TextColorSizeHelper() {
    }

    public static void setGradientColor(TextView view, int startColor, int endColor) {
        // The gradient spans the measured width of the current text, so it has to be set again
        // after the text changes; at least 1 px keeps an empty text from giving a zero-width
        // gradient.
        float width = view.getPaint().measureText(String.valueOf(view.getText()));
        view.getPaint().setShader(new LinearGradient(0, 0, Math.max(1, width), 0, startColor, endColor, Shader.TileMode.CLAMP));
        view.invalidate();
    }
}
