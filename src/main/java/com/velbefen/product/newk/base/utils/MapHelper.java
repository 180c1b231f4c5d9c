package com.velbefen.product.newk.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 打开手机上的地图应用导航到指定位置
 */
public class MapHelper {

    /**
     * 以 geo: 链接打开地图应用，定位到经纬度并标注地址；没有地图应用时提示
     */
    public static void openMap(Activity activity, String lat, String lng, String address) {
        String label = address == null ? "" : address;
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
