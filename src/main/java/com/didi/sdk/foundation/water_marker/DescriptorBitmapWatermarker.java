/*
 * Watermarks through a file descriptor in two steps: first decode the image, then draw the
 * watermark on a given bitmap and write it back to the descriptor as a JPEG.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileDescriptor;

public class DescriptorBitmapWatermarker extends Watermarker<FileDescriptor, Bitmap, FileDescriptor> {
    /**
     * Returns null when the descriptor holds no decodable image.
     */
    public Bitmap decodeDescriptor(FileDescriptor srcPath) {
        return BitmapFactory.decodeFileDescriptor(srcPath);
    }

    public void addWatermarkAndSave(Bitmap bitmap, String watermark, FileDescriptor saveDescriptor) {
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

        saveToDescriptor(newBmp, saveDescriptor);
    }
}
