// Stand-in for the AMap navigation SDK's AMapNavi: the navigator, which is a device not rebuilt here.
package com.amap.api.navi;

import android.content.Context;

/** No route is ever driven, so the navigator stays in the state of no navigation. */
public class AMapNavi {
    /** navigation type when none is running */
    private static final int NAVI_TYPE_NONE = -1;
    private static AMapNavi instance;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public int getNaviType() {
        return NAVI_TYPE_NONE;
    }
}
