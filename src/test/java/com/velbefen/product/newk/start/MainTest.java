/*
 * Checks what the main screen does when it starts, under Robolectric. The device's location is set
 * through the shadow LocationManager, and moments messages arrive as IM custom-notification
 * broadcasts. A message that arrives before the app starts is kept and shown once MainActivity is
 * up. The tests also switch tabs and check that a refused token sends the user to login exactly
 * once. deviceAt and circleMessageArrives set up the device and deliver messages, and the asserts
 * read Store, the cached constants and the views.
 */
package com.velbefen.product.newk.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.cycle.CycleFragment;
import com.velbefen.product.newk.ui.my.MyFragment;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainTest extends StartTestBase {

    /**
     * Every helper and test of this class uses the same Robolectric application to send broadcasts
     * and read the started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device knows where it is (the GPS provider's last fix). */
    private void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time, so it counts as a recent last-known location.
        location.setTime(System.currentTimeMillis());
        // The provider is enabled before the location is set, so the app finds GPS on and has a
        // fix to read.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A moments message pushed by the IM server as a custom notification (bizType 100). */
    private void circleMessageArrives(String sender) {
        CustomNotification notification = new CustomNotification();
        // The content is the JSON form of a map holding bizType, a text line and bizData; the
        // sender's name goes into both the text and bizData.
        notification.setContent(JSONObject.toJSONString(Store.of("bizType", 100, "text", sender + "评论了你",
                "bizData", Store.of("id", 1, "type", 1, "message", "好书", "cycleNoteId", 1, "sendUserName", sender))));
        // The action is the app's package name plus a fixed suffix, so only this app's receiver
        // gets it.
        Intent intent = new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
        app.sendBroadcast(intent);
        waitFor(() -> true);
    }

    @Test
    public void mainScreenSyncsLocationAndShowsCircleRemind() {
        UserInfo user = signIn("13800000001");
        deviceAt(31.23, 121.47);
        // Kept while the app has not started, shown once the main screen is up.
        circleMessageArrives("小明");
        // The message was kept in the constant list because no main screen was open yet.
        assertEquals(1, Constant.CUSTOM_NOTIFICATION_LIST.size());
        MainActivity.startActivity(app, true);
        // startActivity only queues the intent; it is launched here from the queued intent.
        FragmentActivity main = launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_cycle_remind).getVisibility());
        // The user record gets locationTime only once the location has been sent, so the test
        // waits for that key before it checks the coordinates.
        waitFor(() -> Store.get("user", user.getId()).containsKey("locationTime"));
        assertEquals(31.23, Store.get("user", user.getId()).getDoubleValue("latitude"), 1e-9);
        // The longitude is also kept in the shared constants for the rest of the app to read.
        assertEquals(121.47, BaseConstant.CURRENT_LONGITUDE, 1e-9);

        click(main, R.id.atv_tab_cycle);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof CycleFragment);
        assertTrue(main.findViewById(R.id.atv_tab_cycle).isSelected());
        circleMessageArrives("小红");
        // Two messages: the one kept from before the start plus the one that just arrived.
        assertEquals("2条新消息", text(main, R.id.tv_new_msg_count));

        click(main, R.id.atv_tab_my);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof MyFragment);
    }

    @Test
    public void answerAskingToLogInAgainOpensLoginOnceThenMainAgain() {
        signIn("13800000001");
        deviceAt(31.23, 121.47);
        // The server refuses this token, which sets off the answer that asks the user to log in
        // again.
        ACacheUtils.setToken("expired");
        Activity main = throughGuide(startApp());
        assertTrue(main instanceof MainActivity);
        waitFor(main::isFinishing);
        // Lets one second pass so the main screen's reaction, which closes it and starts login,
        // runs.
        pass(1);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A second queued start would mean login was opened twice, so the queue must now be empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refused token is cleared to an empty string.
        assertEquals("", ACacheUtils.getToken());

        Activity loginScreen = launch(LoginActivity.class, login);
        type(loginScreen, R.id.cetLoginAccount, "13800000001");
        type(loginScreen, R.id.cetLoginPwd, "secret1");
        click(loginScreen, R.id.atvLogin);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(next(loginScreen) instanceof MainActivity);
        // The test asserts that IS_LOGIN stays false after this login.
        assertFalse(BaseConstant.IS_LOGIN);
    }
}
