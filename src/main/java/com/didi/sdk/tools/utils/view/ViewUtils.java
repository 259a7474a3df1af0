package com.didi.sdk.tools.utils.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** View padding and rounded corners. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The same padding on every side. */
    public static void setPadding(View view, int padding) {
        if (view != null) {
            view.setPadding(padding, padding, padding, padding);
        }
    }

    /** Clips the view to a rounded rectangle of [radius] pixels. */
    public static void setRoundCorner(View view, final int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
