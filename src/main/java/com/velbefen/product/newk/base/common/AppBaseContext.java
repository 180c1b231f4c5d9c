/*
 * Application base class that keeps a static reference to the app instance and can read a named
 * application-level meta-data value from the manifest as a string.
 */
package com.velbefen.product.newk.base.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用基础Application，保存全局实例，并读取清单里的meta-data
 */
public class AppBaseContext extends Application {
    /**
     * 当前应用实例，由子类在构造时赋值
     */
    public static AppBaseContext app;

    /**
     * 读取application节点下的meta-data值，没有时返回""
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any value type is turned into text with String.valueOf; for example, an integer
            // meta-data value of 10 gives "10". A missing key, a missing bundle or an unknown
            // package gives "".
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
