// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: its bitmap helper.
package com.didi.safety.onesdk.util;

import android.graphics.Bitmap;

/** Bitmap helpers of the capture pages. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The part of the bitmap inside the box, the box held to the bitmap's bounds. */
    public static Bitmap crop(Bitmap bitmap, int x1, int y1, int x2, int y2) {
        int left = Math.max(0, Math.min(x1, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y1, bitmap.getHeight() - 1));
        int right = Math.max(left + 1, Math.min(x2, bitmap.getWidth()));
        int bottom = Math.max(top + 1, Math.min(y2, bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
