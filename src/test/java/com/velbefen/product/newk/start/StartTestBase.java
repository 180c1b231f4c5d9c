package com.velbefen.product.newk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.ui.SplashActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app started as Android starts it, by a user who allows the permissions it asks for. */
public abstract class StartTestBase extends AppTestBase {

    @Before
    public void allowPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ACacheUtils.clearToken();
    }

    /** The manifest's launcher activity, from the launch intent. */
    public static Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the seconds pass on the main looper, giving the app's own threads time to run first. */
    public static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Pages the first launch's guide to its end, taps its button and opens the screen it leads to. */
    public static Activity throughGuide(Activity splash) {
        ViewPager pager = splash.findViewById(R.id.vp_cycle_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(splash, R.id.atv_go_home);
        return next(splash);
    }
}
