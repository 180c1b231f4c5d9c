/*
 * Reads the screen width and height in pixels from the display metrics of the app-wide Context
 * given by AppUtils.getContext.
 */
package com.velbefen.product.newk.base.utils;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return AppUtils.getContext().getResources().getDisplayMetrics();
    }
}
