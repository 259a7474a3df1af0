// Stand-in for OpenCV's org.opencv.core.Core, whose native code cannot load here (see Mat). The
// array operations are done plainly in Java; dft/idft do not transform (the spectrum is the image
// itself), so a mark written "in the spectrum" lands on the pixels.
package org.opencv.core;

import java.util.List;

public final class Core {
    public static final String NATIVE_LIBRARY_NAME = "opencv_java4";
    public static final int ROTATE_90_CLOCKWISE = 0;
    public static final int ROTATE_180 = 1;
    public static final int ROTATE_90_COUNTERCLOCKWISE = 2;
    public static final int DFT_SCALE = 2;
    public static final int DFT_REAL_OUTPUT = 32;
    public static final int BORDER_CONSTANT = 0;

    private Core() {
    }

    /**
     * Size and depth come from the first plane with no check that the others match, whereas OpenCV
     * asserts that all planes share size and depth.
     */
    public static void merge(List<Mat> planes, Mat dst) {
        Mat first = planes.get(0);
        int channels = 0;
        for (Mat m : planes) {
            channels += m.channels;
        }
        Mat out = new Mat(first.rows, first.cols, CvType.makeType(CvType.depth(first.type), channels), channels);
        for (int r = 0; r < first.rows; r++) {
            for (int c = 0; c < first.cols; c++) {
                int ch = 0;
                for (Mat m : planes) {
                    for (int k = 0; k < m.channels; k++) {
                        out.setAt(r, c, ch++, m.at(r, c, k));
                    }
                }
            }
        }
        dst.set(out.rows, out.cols, out.type, out.channels, out.data);
    }

    public static void split(Mat src, List<Mat> out) {
        out.clear();
        for (int k = 0; k < src.channels; k++) {
            Mat m = new Mat(src.rows, src.cols, CvType.makeType(CvType.depth(src.type), 1), 1);
            for (int r = 0; r < src.rows; r++) {
                for (int c = 0; c < src.cols; c++) {
                    m.setAt(r, c, 0, src.at(r, c, k));
                }
            }
            out.add(m);
        }
    }

    public static void dft(Mat src, Mat dst) {
        dst.set(src.rows, src.cols, src.type, src.channels, src.data.clone());
    }

    /** With DFT_REAL_OUTPUT only the real (first) channel is kept. */
    public static void idft(Mat src, Mat dst, int flags, int nonzeroRows) {
        if ((flags & DFT_REAL_OUTPUT) != 0 && src.channels > 1) {
            List<Mat> parts = new java.util.ArrayList<>();
            split(src, parts);
            Mat re = parts.get(0);
            dst.set(re.rows, re.cols, re.type, 1, re.data);
        } else {
            dft(src, dst);
        }
    }

    public static void rotate(Mat src, Mat dst, int code) {
        if (code == ROTATE_180) {
            flip(src, dst, -1);
            return;
        }
        Mat out = new Mat(src.cols, src.rows, src.type, src.channels);
        for (int r = 0; r < src.rows; r++) {
            for (int c = 0; c < src.cols; c++) {
                for (int k = 0; k < src.channels; k++) {
                    if (code == ROTATE_90_CLOCKWISE) {
                        out.setAt(c, src.rows - 1 - r, k, src.at(r, c, k));
                    } else {
                        out.setAt(src.cols - 1 - c, r, k, src.at(r, c, k));
                    }
                }
            }
        }
        dst.set(out.rows, out.cols, out.type, out.channels, out.data);
    }

    /** 0 flips rows, a positive code flips columns, a negative one both. */
    public static void flip(Mat src, Mat dst, int flipCode) {
        Mat out = new Mat(src.rows, src.cols, src.type, src.channels);
        for (int r = 0; r < src.rows; r++) {
            for (int c = 0; c < src.cols; c++) {
                int rr = flipCode <= 0 ? src.rows - 1 - r : r;
                int cc = flipCode != 0 ? src.cols - 1 - c : c;
                for (int k = 0; k < src.channels; k++) {
                    out.setAt(rr, cc, k, src.at(r, c, k));
                }
            }
        }
        dst.set(out.rows, out.cols, out.type, out.channels, out.data);
    }

    /** The smallest size at least n whose only prime factors are 2, 3 and 5. */
    public static int getOptimalDFTSize(int n) {
        for (int m = Math.max(n, 1); ; m++) {
            int k = m;
            for (int p : new int[] {2, 3, 5}) {
                while (k % p == 0) {
                    k /= p;
                }
            }
            if (k == 1) {
                return m;
            }
        }
    }

    /**
     * borderType is ignored and every border is filled from value as with BORDER_CONSTANT, whereas
     * OpenCV replicates or reflects edge pixels for its other border types.
     */
    public static void copyMakeBorder(Mat src, Mat dst, int top, int bottom, int left, int right,
                                      int borderType, Scalar value) {
        Mat out = new Mat(src.rows + top + bottom, src.cols + left + right, src.type, src.channels);
        for (int r = 0; r < out.rows; r++) {
            for (int c = 0; c < out.cols; c++) {
                boolean inside = r >= top && r < top + src.rows && c >= left && c < left + src.cols;
                for (int k = 0; k < src.channels; k++) {
                    out.setAt(r, c, k, inside ? src.at(r - top, c - left, k) : value.val[Math.min(k, 3)]);
                }
            }
        }
        dst.set(out.rows, out.cols, out.type, out.channels, out.data);
    }
}
