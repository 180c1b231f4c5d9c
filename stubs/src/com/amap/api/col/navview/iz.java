// Stand-in for an AMap navigation view helper: where a native library of the app would be.
package com.amap.api.col.navview;

import android.content.Context;

import java.io.File;

public final class iz {
    public static String a(Context context, String libName) {
        return new File(context.getApplicationInfo().nativeLibraryDir, libName).getPath();
    }
}
