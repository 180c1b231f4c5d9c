// Stand-in for an AMap navigation helper: reports a caught error (to the log; no crash server here).
package com.amap.api.col.ln3;

import android.util.Log;

public final class ji {
    public static void b(Throwable t, String className, String methodName) {
        Log.e("AMapNavi", className + "." + methodName, t);
    }
}
