// Stand-in for OpenCV's org.opencv.imgproc.Imgproc (see org.opencv.core.Mat): putText has no font
// here and marks a plain block per letter, its baseline at org.
package org.opencv.imgproc;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;

public final class Imgproc {
    private Imgproc() {
    }

    public static void putText(Mat img, String text, Point org, int fontFace, double fontScale,
                               Scalar color, int thickness) {
        int h = (int) Math.round(20 * fontScale);
        int w = (int) Math.round(12 * fontScale);
        int x0 = (int) org.x;
        int y0 = (int) org.y;
        double[] px = new double[img.channels()];
        for (int i = 0; i < text.length(); i++) {
            int left = x0 + i * w;
            for (int y = Math.max(0, y0 - h); y < Math.min(img.rows(), y0); y++) {
                for (int x = Math.max(0, left); x < Math.min(img.cols(), left + w - thickness); x++) {
                    for (int k = 0; k < px.length; k++) {
                        px[k] = color.val[Math.min(k, 3)];
                    }
                    img.put(y, x, px);
                }
            }
        }
    }
}
