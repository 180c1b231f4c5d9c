/*
 * Passes the location last stored in BaseConstant straight to a Callback, before requestLocation
 * returns; onSuccess takes longitude first, then latitude.
 */
package com.velbefen.product.newk.im.session.location;

import com.velbefen.product.newk.base.BaseConstant;

/**
 * 会话中发送位置时使用的定位：取应用最近一次同步的位置
 */
public class NimLocationProvider {

    public interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    /**
     * 没有定位过（经纬度都为 0）时不回调
     */
    public void requestLocation(Callback callback) {
        double latitude = BaseConstant.CURRENT_LATITUDE;
        double longitude = BaseConstant.CURRENT_LONGITUDE;
        // The call is skipped only when both are zero; latitude 0 with a nonzero longitude still
        // calls back.
        if (latitude == 0 && longitude == 0) {
            return;
        }
        callback.onSuccess(longitude, latitude, BaseConstant.CURRENT_ADDRESS);
    }
}
