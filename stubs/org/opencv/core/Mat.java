// Stand-in for OpenCV's Java Mat (org.opencv.core.Mat), whose native code cannot load here: a
// matrix of doubles, rows x cols x channels, kept in memory.
package org.opencv.core;

public class Mat {
    int rows;
    int cols;
    int channels;
    int type;
    /**
     * Every depth is held as doubles, and put stores values as given, so an 8-bit Mat can hold
     * fractions or values outside 0..255 until convertTo; OpenCV stores the matrix's own element
     * type.
     */
    double[] data = new double[0];

    public Mat() {
    }

    Mat(int rows, int cols, int type, int channels) {
        set(rows, cols, type, channels, new double[rows * cols * channels]);
    }

    void set(int rows, int cols, int type, int channels, double[] data) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        this.channels = channels;
        this.data = data;
    }

    double at(int r, int c, int ch) {
        return data[(r * cols + c) * channels + ch];
    }

    void setAt(int r, int c, int ch, double v) {
        data[(r * cols + c) * channels + ch] = v;
    }

    public double[] get(int row, int col) {
        double[] v = new double[channels];
        for (int k = 0; k < channels; k++) {
            v[k] = at(row, col, k);
        }
        return v;
    }

    public int put(int row, int col, double... values) {
        for (int k = 0; k < channels && k < values.length; k++) {
            setAt(row, col, k, values[k]);
        }
        return channels;
    }

    public void copyTo(Mat dst) {
        dst.set(rows, cols, type, channels, data.clone());
    }

    public static Mat zeros(Size size, int type) {
        return new Mat((int) size.height, (int) size.width, type, CvType.channels(type));
    }

    public Size size() {
        return new Size(cols, rows);
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int width() {
        return cols;
    }

    public int height() {
        return rows;
    }

    public int channels() {
        return channels;
    }

    public int type() {
        return type;
    }

    /** Copies into dst with the depth of type; an 8-bit depth rounds and clamps to 0..255. */
    public void convertTo(Mat dst, int type) {
        double[] out = data.clone();
        if (CvType.depth(type) == CvType.CV_8U) {
            for (int i = 0; i < out.length; i++) {
                out[i] = Math.max(0, Math.min(255, Math.round(out[i])));
            }
        }
        dst.set(rows, cols, CvType.makeType(CvType.depth(type), channels), channels, out);
    }
}
