/*
 * Watermarks an image in place through one file descriptor, for callers that need no bitmap of
 * their own.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileDescriptor;

public class DescriptorWatermarker extends Watermarker<FileDescriptor, FileDescriptor, FileDescriptor> {
    public void applyWatermark(FileDescriptor srcPath, String watermark, FileDescriptor saveDescriptor) {
        Watermark.log("addWatermark: " + saveDescriptor + " | " + watermark);
        if (TextUtils.isEmpty(watermark)) {
            return;
        }

        // Decodes from saveDescriptor, not from the first argument; Watermark passes the same
        // descriptor as both.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(saveDescriptor);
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
