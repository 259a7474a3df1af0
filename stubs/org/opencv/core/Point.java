// Stand-in for OpenCV's org.opencv.core.Point (see Mat).
package org.opencv.core;

public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
