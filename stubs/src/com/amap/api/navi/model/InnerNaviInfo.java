// Stand-in for the AMap navigation SDK's InnerNaviInfo: one guidance update (distances in m, time in s).
package com.amap.api.navi.model;

public class InnerNaviInfo {
    private int curStepRetainDistance;
    private String nextRoadName;
    private int pathRetainTime;
    private int pathRetainDistance;
    private byte[] iconData;
    private int iconType;

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public byte[] getIconData() {
        return iconData;
    }

    public int getIconType() {
        return iconType;
    }
}
