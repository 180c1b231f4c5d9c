/*
 * Opens a navigation route to a point in one of several map apps. openMap builds a view intent for
 * each row of MAPS and keeps only those an installed app can handle. It then either reports that
 * none was found, starts the only match, or lets the user pick one from a dialog.
 */
package com.velbefen.product.newk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开手机上的地图应用导航到指定位置（经纬度为国测局 GCJ-02 坐标）
 */
public class MapHelper {

    /** 地图应用：名称、包名、导航链接（%1$s 纬度，%2$s 经度，%3$s 地址，%4$s 本应用包名） */
    private static final String[][] MAPS = {
            {"高德地图", "com.autonavi.minimap", "amapuri://route/plan/?sourceApplication=%4$s&dlat=%1$s&dlon=%2$s&dname=%3$s&dev=0&t=0"},
            {"百度地图", "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:%1$s,%2$s|name:%3$s&coord_type=gcj02&mode=driving&src=%4$s"},
            {"腾讯地图", "com.tencent.map", "qqmap://map/routeplan?type=drive&tocoord=%1$s,%2$s&to=%3$s&referer=%4$s"}
    };

    /**
     * 只装了一个地图应用时直接打开它导航，装了多个时让用户选择，一个都没有时提示
     */
    public static void openMap(final Activity activity, String lat, String lng, String address) {
        // The address is URI-encoded so characters such as '&' or spaces do not break the query
        // string of the links.
        String name = Uri.encode(address == null ? "" : address);
        final List<Intent> intents = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String[] map : MAPS) {
            // Latitude and longitude are inserted as given; each link format places them in the
            // order its app expects.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(map[2], lat, lng, name, activity.getPackageName())));
            // Binding the intent to one package makes resolveActivity succeed only when that app
            // is installed.
            intent.setPackage(map[1]);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intents.add(intent);
                // intents and names grow in step, so a dialog position picks the intent at the
                // same index; rows keep the order of MAPS.
                names.add(map[0]);
            }
        }
        if (intents.isEmpty()) {
            Toast.makeText(activity, "未安装地图应用，请先下载安装", Toast.LENGTH_SHORT).show();
        } else if (intents.size() == 1) {
            activity.startActivity(intents.get(0));
        } else {
            new AlertDialog.Builder(activity).setTitle("选择地图应用")
                    .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(intents.get(which));
                        }
                    }).show();
        }
    }
}
