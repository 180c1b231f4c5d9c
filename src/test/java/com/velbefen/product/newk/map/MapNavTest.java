/*
 * Drives the map navigation popup from three screens with Robolectric. A column and an activity at
 * PLACE are seeded into Store, and install registers map packages with the shadow package manager.
 * openFromFirstRow, or the home tab's location text, brings up the popup, and its "go" button is
 * then tapped. Each test checks the intent the screen starts, with its package and the coordinates
 * and name in its data URI, or else the toast shown when no package answers. Started intents are
 * read with getNextStartedActivity, which hands each one out once.
 */
package com.velbefen.product.newk.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.index.ActivityListActivity;
import com.velbefen.product.newk.ui.index.NearActivityListActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The navigation popup, opened where the app opens it, hands the place to an installed map app. */
public class MapNavTest extends AppTestBase {
    /**
     * Used as the seeded activity's address, and compared with both the popup's address text and
     * the name carried in each navigation URI.
     */
    static final String PLACE = "上海市黄浦区人民广场";

    /** An activity of a column, registering until next year, at PLACE. */
    static JSONObject activity(long contentType) {
        JSONObject column = Store.add("column", Store.of("userId", 99, "name", "共读社", "title", "共读社", "note", "",
                "visible", 1, "level", 2, "type", 1));
        // All three dates are set 400 days ahead as yyyy-MM-dd. The L suffix keeps the product in
        // long arithmetic, since 400 * 86400000 = 34,560,000,000 would overflow an int.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 400L * 86400000));
        // The coordinates 31.2304 and 121.4737 are the ones the tests later expect in the
        // navigation URIs. columnId takes the id field of the column added just above.
        return Store.add("activity", Store.of("name", "春日共读", "columnId", column.get("id"), "contentType", contentType,
                "latitude", 31.2304, "longitude", 121.4737, "address", PLACE, "registerEndTime", until, "doBeginTime", until,
                "doEndTime", until, "taskList", new JSONArray(), "rsAudio", new JSONArray(), "rsVideo", new JSONArray(),
                "bookFiles", new JSONArray(), "activityNo", "1", "groupImId", "team1"));
    }

    /** A map app whose navigation screen answers its own links. */
    static void install(String pkg, String scheme) throws Exception {
        // The package name alone decides which app the started intent is addressed to; the class
        // name only has to be unique within it.
        ComponentName nav = new ComponentName(pkg, pkg + ".NaviActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(nav);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Android resolves implicit intents for starting an activity only against filters that
        // carry CATEGORY_DEFAULT, so without it the package would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only view intents with this scheme resolve to the package, so each registered package
        // answers just its own kind of link.
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(nav, filter);
    }

    static PopupWindow popup() {
        // Takes the popup shown last in the application, and fails the test unless that popup is
        // still showing and displays PLACE as its address.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(PLACE, ((TextView) popup.getContentView().findViewById(R.id.atv_nav_address)).getText().toString());
        return popup;
    }

    /** Taps the map button of the list's only row; the popup's "go" button. */
    static View openFromFirstRow(Activity list) {
        SuperRecyclerView srv = list.findViewById(R.id.recyclerView);
        // getChildAt(0) below returns null while the adapter is still empty, so the row count must
        // reach exactly one first.
        waitFor(() -> srv.getAdapter().getItemCount() == 1);
        RecyclerView rows = srv.getRecyclerView();
        // RecyclerView only creates its child rows during layout, so it must be measured and laid
        // out at 1080 by 1920 before any row exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.ll_map_nav).performClick();
        return popup().getContentView().findViewById(R.id.atv_nav_go);
    }

    @Test
    public void activityListItemOpensTheInstalledMapOrSaysNoneIsInstalled() throws Exception {
        signIn("13900000001");
        activity(2);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityListActivity.startActivity(main, 2);
        Activity list = next(main);
        View go = openFromFirstRow(list);

        // No map app on the phone: the user is told so and nothing is opened.
        go.performClick();
        // With no package resolving the link, the tap only shows this toast and starts no
        // activity.
        assertEquals("未安装地图应用，请先下载安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // With one map app installed, it is opened at once to navigate to the place.
        install("com.autonavi.minimap", "amapuri");
        go.performClick();
        Intent nav = shadowOf(list).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        Uri uri = nav.getData();
        // getQueryParameter decodes the values, which is why the raw PLACE is compared here.
        assertEquals("31.2304", uri.getQueryParameter("dlat"));
        assertEquals("121.4737", uri.getQueryParameter("dlon"));
        assertEquals(PLACE, uri.getQueryParameter("dname"));
    }

    @Test
    public void homeTabsCurrentActivityOffersTheInstalledMaps() throws Exception {
        UserInfo me = signIn("13900000002");
        JSONObject joined = activity(2);
        // With this entry the signed-in user has joined the activity, paid and online, before the
        // main screen is launched.
        Store.add("entry", Store.of("userId", me.getId(), "activityId", joined.get("id"), "paid", true, "online", true, "items", new JSONArray()));
        install("com.autonavi.minimap", "amapuri");
        install("com.baidu.BaiduMap", "baidumap");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> main.findViewById(R.id.rl_my_activity).getVisibility() == View.VISIBLE
                && "共读社".equals(text(main, R.id.atv_activity_book_club_name)));
        click(main, R.id.atv_activity_location);
        popup().getContentView().findViewById(R.id.atv_nav_go).performClick();

        // Both installed apps are offered; the chosen one navigates to the place.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists one label per installed package, in this order. clickOnItem(1) picks
        // the second, whose package is asserted next.
        assertArrayEquals(new CharSequence[]{"高德地图", "百度地图"}, shadowOf(choice).getItems());
        shadowOf(choice).clickOnItem(1);
        Intent nav = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // getDataString returns the URI still encoded, so the name is compared in its Uri.encode
        // form inside the latlng and name part.
        assertTrue(nav.getDataString().contains("latlng:31.2304,121.4737|name:" + Uri.encode(PLACE)));
    }

    @Test
    public void nearListItemNavigatesFromTheNearList() throws Exception {
        signIn("13900000003");
        activity(2);
        install("com.tencent.map", "qqmap");
        // These static fields put the device about 45 m south and 350 m west of the activity:
        // 0.0004 and 0.0037 degrees at this latitude.
        BaseConstant.CURRENT_LATITUDE = 31.23;
        BaseConstant.CURRENT_LONGITUDE = 121.47;
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NearActivityListActivity.startActivity(main);
        Activity near = next(main);
        // The popup belongs to the near list itself, whichever other list was opened before.
        openFromFirstRow(near).performClick();
        Intent nav = shadowOf(near).getNextStartedActivity();
        assertEquals("com.tencent.map", nav.getPackage());
        // tocoord carries latitude, then longitude, joined by a comma.
        assertEquals("31.2304,121.4737", nav.getData().getQueryParameter("tocoord"));
    }
}
