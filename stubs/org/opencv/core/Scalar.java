// Stand-in for OpenCV's org.opencv.core.Scalar (see Mat).
package org.opencv.core;

public class Scalar {
    public double[] val;

    public Scalar(double v0, double v1, double v2) {
        val = new double[] {v0, v1, v2, 0};
    }

    public static Scalar all(double v) {
        Scalar s = new Scalar(v, v, v);
        s.val[3] = v;
        return s;
    }
}
