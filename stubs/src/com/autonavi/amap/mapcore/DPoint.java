// Stand-in for the AMap map core's DPoint: a reusable x (longitude) / y (latitude) pair.
package com.autonavi.amap.mapcore;

public class DPoint {
    public double x;
    public double y;

    public static DPoint obtain() {
        return new DPoint();
    }

    public static DPoint obtain(double x, double y) {
        DPoint p = new DPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    /** Points are not pooled here; the garbage collector takes them. */
    public void recycle() {
    }
}
