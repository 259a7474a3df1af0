package com.didi.sdk.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** Bitmap decoding options and merging. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Options that decode [path] with its longer side at most about [maxSide] pixels. */
    public static BitmapFactory.Options createSampleOptions(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }

    /**
     * [overlay] drawn over [base], scaled to the base's width, its top at [yOffsetPercent] (0..1)
     * of the base's height. A null overlay gives the base; a null base gives null.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay, float yOffsetPercent) {
        if (base == null) {
            return null;
        }
        if (overlay == null) {
            return base;
        }
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        int h = Math.max(1, Math.round(overlay.getHeight() * (base.getWidth() / (float) overlay.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(overlay, base.getWidth(), h, true);
        canvas.drawBitmap(scaled, 0, base.getHeight() * yOffsetPercent, null);
        return out;
    }
}
