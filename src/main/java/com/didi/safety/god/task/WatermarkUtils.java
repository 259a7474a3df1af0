/*
 * Draws the given text in half-transparent white near the bottom left of a JPEG and re-encodes it.
 * A JPEG that cannot be decoded comes back unchanged.
 */
package com.didi.safety.god.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.didi.safety.god.util.BitmapUtils;

/** Writes the keeper id across the bottom of a JPEG, so an uploaded photo names its driver. */
public final class WatermarkUtils {
    private WatermarkUtils() {
    }

    public static byte[] addWatermark(Context context, byte[] jpeg, String text) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return jpeg;
        }
        // Canvas needs a mutable bitmap, hence the copy.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 255, 255, 255));
        // The text is a twentieth of the picture's height and at least 12 px; a 720 px tall
        // picture gets 36 px.
        paint.setTextSize(Math.max(12, copy.getHeight() / 20f));
        canvas.drawText(text, 8, copy.getHeight() - 8, paint);
        return BitmapUtils.toBytes(copy);
    }
}
