// Stand-in for an AMap navigation helper type: the map view's touch handling (no map is rendered here).
package com.amap.api.col.ln3;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.Poi;

public class i {
    /** receives the touch messages (19: point, 20: Poi) */
    final Handler i_3 = new Handler(Looper.getMainLooper());
    /** the POI click listener, if one is set */
    Object A;

    /** No map is drawn, so no POI lies under any point. */
    static Poi access$6100(i owner, int x, int y) {
        return null;
    }

    /** A touch that hit no POI goes to the map's own handling: there is no map to move. */
    static void access$6300(i owner, MotionEvent event) {
    }

    /** The posted redraw: there is no map to redraw. */
    static void access$8700(i owner) {
    }
}
