// Stand-in for an AMap navigation view helper: whether a point lies in the area where GCJ-02 applies.
package com.amap.api.col.navview;

public final class ea {
    /** True inside the rough bounding box of China, where GCJ-02 offsets apply. */
    public static boolean a(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }
}
