/*
 * Watermarks an image file in place by path. It skips empty text or an undecodable file, and
 * otherwise overwrites the file with a watermarked JPEG.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class PathFileWatermarker extends Watermarker<String, String, String> {

    public void applyWatermark(String srcPath, String watermark, String savePath) {
        Watermark.log("addWatermark: " + savePath + " | " + watermark);

        if (TextUtils.isEmpty(watermark)) {
            return;
        }

        // Reads savePath, not srcPath; Watermark passes one path as both.
        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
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
