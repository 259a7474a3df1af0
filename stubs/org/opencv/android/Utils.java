// Stand-in for OpenCV's Android helpers (org.opencv.android.Utils, see org.opencv.core.Mat):
// a Bitmap's pixels to an 8-bit RGBA Mat and back.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class Utils {
    private Utils() {
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        Mat out = Mat.zeros(new org.opencv.core.Size(w, h), CvType.CV_8UC4);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out.put(i / w, i % w, new double[] {Color.red(p), Color.green(p), Color.blue(p), Color.alpha(p)});
        }
        out.copyTo(mat);
    }

    /** Gray for one channel, opaque RGB for three, RGBA for four. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols();
        int[] pixels = new int[w * mat.rows()];
        for (int i = 0; i < pixels.length; i++) {
            double[] v = mat.get(i / w, i % w);
            int r = (int) v[0];
            int g = v.length >= 3 ? (int) v[1] : r;
            int b = v.length >= 3 ? (int) v[2] : r;
            int a = v.length >= 4 ? (int) v[3] : 255;
            pixels[i] = Color.argb(a, r, g, b);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, mat.rows());
    }
}
