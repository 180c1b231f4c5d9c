// Stand-in for an AMap navigation helper: inflates the SDK's layouts and hands out its resources.
package com.amap.api.col.ln3;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The SDK's resources are the app's here: those of the last context that inflated, else the system's. */
public final class if_ {
    private static Resources resources;

    public static View a(Context context, int layoutId, ViewGroup root) {
        resources = context.getResources();
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static Resources a() {
        return resources != null ? resources : Resources.getSystem();
    }
}
