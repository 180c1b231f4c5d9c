package com.velbefen.product.newk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.common.sqlite.util.ConfigDataUtil;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.SplashActivity;
import com.velbefen.product.newk.user.ui.security.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import me.weyye.hipermission.PermissionActivity;

/**
 * The app's start as Android runs it: the splash asks for its permissions, sends the crash logs left on the device,
 * waits for its loaders and moves on; what it records is read back on the next start.
 */
public class StartBaseTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process starts with the flags of BaseConstant at their defaults. */
    @Before
    public void freshProcess() {
        BaseConstant.IS_GETTING_PERMISSION = false;
        BaseConstant.PERMISSION_READ_PHONE_STATE = false;
        BaseConstant.PERMISSION_EXTERNAL_STORAGE = false;
        BaseConstant.PERMISSION_COARSE_LOCATION = false;
        BaseConstant.IS_SHOW_UPGRADE = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new install: the app's database outlives a test (SqliteUtils keeps it open), so the guide flag goes.
        ConfigDataUtil.deleteByConfigKey(AppUtils.getVersionName());
    }

    private SplashActivity startApp() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(SplashActivity.class, intent);
    }

    /** Answers the request that HiPermission's screen made to Android, as the user would. */
    static void answer(Activity ask, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen of the app that was started next (intents to other apps are passed over). */
    private static String started(Activity from) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void firstStartAsksPermissionsSendsCrashLogsAndLeavesTheGuideForLogin() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), BaseConstant.CRASH_LOG_PATH);
        assertTrue(dir.mkdirs());
        File log = new File(dir, "crash-2019.log");
        Files.write(log.toPath(), "java.lang.NullPointerException\n\tat Splash".getBytes(StandardCharsets.UTF_8));

        SplashActivity splash = startApp();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.civ_splash).getVisibility());
        assertTrue(BaseConstant.IS_GETTING_PERMISSION);
        Activity ask = next(splash);
        assertTrue(ask instanceof PermissionActivity);
        assertEquals(3, shadowOf(ask).getLastRequestedPermission().requestedPermissions.length);
        answer(ask, true);
        assertFalse(BaseConstant.IS_GETTING_PERMISSION);
        assertTrue(BaseConstant.PERMISSION_READ_PHONE_STATE && BaseConstant.PERMISSION_EXTERNAL_STORAGE
                && BaseConstant.PERMISSION_COARSE_LOCATION);

        // The log reaches the server and is deleted on the device once it is kept there.
        waitFor(() -> !log.exists());
        JSONObject kept = Store.first("file", f -> "crashLog".equals(f.getString("purpose")));
        assertEquals("crash-2019.log", kept.getString("name"));
        assertEquals("java.lang.NullPointerException\n\tat Splash", new String((byte[]) kept.get("bytes"), StandardCharsets.UTF_8));

        // The first start stays on the guide pages until the user taps through them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(started(splash));
        click(splash, R.id.atv_go_home);
        assertEquals(LoginActivity.class.getName(), started(splash));
    }

    @Test
    public void deniedPermissionsCloseTheRequestAndTheSplashWaits() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), BaseConstant.CRASH_LOG_PATH);
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "a.log").toPath(), "x".getBytes(StandardCharsets.UTF_8));

        SplashActivity splash = startApp();
        answer(next(splash), false);
        assertEquals("用户关闭权限申请", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseConstant.IS_GETTING_PERMISSION);
        assertFalse(BaseConstant.PERMISSION_READ_PHONE_STATE || BaseConstant.PERMISSION_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(started(splash));
        assertEquals(0, Store.count("file", f -> true));
    }

    @Test
    public void theNextStartKeepsTheGuideFlagAndTheLoginAndMovesOnWhenTheLoadersFinish() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("13800000101");
        ConfigDataUtil.deleteByConfigKey(AppUtils.getVersionName()); // the flag is kept per user
        SplashActivity first = startApp();
        assertEquals(View.VISIBLE, first.findViewById(R.id.civ_splash).getVisibility());
        first.finish();

        // Started again: the guide was recorded (ConfigDataUtil) and the token kept (ACacheUtils).
        SplashActivity again = startApp();
        assertEquals(View.GONE, again.findViewById(R.id.civ_splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), started(again));
    }
}
