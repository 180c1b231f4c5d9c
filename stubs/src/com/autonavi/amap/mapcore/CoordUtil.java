// Stand-in for the AMap map core's CoordUtil: the entry into the native converter libwgs2gcj.so (not shipped).
package com.autonavi.amap.mapcore;

public class CoordUtil {
    /** Only callable once libwgs2gcj.so is loaded; callers fall back to Java otherwise. */
    public static native int convertToGcj(double[] wgs, double[] gcj);
}
