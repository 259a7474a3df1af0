/*
 * Shared watermarking and saving for the path and descriptor watermarkers, which differ in how the
 * image is read and where it is written.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

abstract class Watermarker<Src, Loaded, SaveDest> {

    static Bitmap addWatermark(Bitmap srcBitmap, String watermark) {
        Watermark.log("addWatermark: " + watermark);
        // Loads the native library on first use. Any Throwable, including one from a library that
        // did not load, returns the input bitmap unchanged.
        ImgWatermarkUtil.init(Watermark.getAppContext());
        try {
            Mat source = new Mat();
            Utils.bitmapToMat(srcBitmap, source);
            source = ImgWatermarkUtil.addWatermark(source, watermark);
            // Sized from the result, which can be larger than the input because of DFT padding.
            Bitmap newBitmap = Bitmap.createBitmap(source.width(), source.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(source, newBitmap);
            return newBitmap;
        } catch (Throwable e) {
            return srcBitmap;
        }
    }

    static void saveToPath(Bitmap bitmap, String path) {
        Watermark.log("saveBitmap: " + path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Written as JPEG at quality 100 whatever the source format; an IOException is only
            // printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void saveToDescriptor(Bitmap bitmap, FileDescriptor fd) {
        Watermark.log("saveBitmap: " + fd);
        try (FileOutputStream out = new FileOutputStream(fd)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
