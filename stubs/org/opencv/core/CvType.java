// Stand-in for OpenCV's org.opencv.core.CvType (see Mat): depth in the low 3 bits, channels above.
package org.opencv.core;

public final class CvType {
    public static final int CV_8U = 0;
    public static final int CV_32F = 5;
    public static final int CV_8UC4 = makeType(CV_8U, 4);
    public static final int CV_32FC1 = makeType(CV_32F, 1);

    private CvType() {
    }

    public static int makeType(int depth, int channels) {
        return depth + ((channels - 1) << 3);
    }

    public static int depth(int type) {
        return type & 7;
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
