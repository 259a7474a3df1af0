// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ViewBitmapUtils {
    private ViewBitmapUtils() {
    }

    /** Draws the view at its measured size (measured here when it has none); null if that fails. */
    public static Bitmap fromView(View view) {
        if (view == null) {
            return null;
        }
        try {
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
