/*
 * Decodes an image file by path and, as a separate step, writes a watermarked copy of a given
 * bitmap back to a path as a JPEG.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class PathWatermarker extends Watermarker<String, Bitmap, String> {

    public Bitmap decodeFile(String srcPath) {
        // A null or empty path yields null, as does a file BitmapFactory cannot decode.
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }

        return BitmapFactory.decodeFile(srcPath);
    }

    public void watermarkAndSave(Bitmap bitmap, String watermark, String savePath) {
        if (TextUtils.isEmpty(watermark)) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        Bitmap newBmp = addWatermark(bitmap, watermark);
        if (newBmp == null) {
            return;
        }

        saveToPath(newBmp, savePath);
    }
}
