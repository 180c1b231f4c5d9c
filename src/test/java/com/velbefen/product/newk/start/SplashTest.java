/*
 * Checks the splash screen on its first and later launches. On the first launch a four-page guide
 * waits for the user, and its go-home button shows only on the last page and leads to login. On a
 * later launch the splash moves on by itself to the main screen after a few seconds if a token is
 * cached.
 */
package com.velbefen.product.newk.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.user.ui.security.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends StartTestBase {

    @Test
    public void firstLaunchShowsGuidesAndGoHomeLeadsToLogin() {
        Activity splash = startApp();
        ViewPager pager = splash.findViewById(R.id.vp_cycle_viewpager);
        View goHome = splash.findViewById(R.id.atv_go_home);
        assertTrue(pager.isShown());
        assertEquals(4, pager.getAdapter().getCount());
        // The guide waits for the user: the countdown does not move it on.
        pass(4);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(View.GONE, goHome.getVisibility());
        pager.setCurrentItem(2);
        // Page index 2 is still not the last of the four pages, so the button stays hidden.
        assertEquals(View.GONE, goHome.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, goHome.getVisibility());

        // No token is cached on this first launch, so the guide's button leads to login.
        assertTrue(throughGuide(splash) instanceof LoginActivity);
    }

    @Test
    public void laterLaunchMovesOnByItselfToMainWithCachedToken() {
        // The guide's flag is kept per cached user id, so the user is signed in before both launches.
        signIn("13800000001");
        // The first launch marks the guide as seen; only the second launch is checked.
        startApp();
        Activity splash = startApp();
        assertEquals(View.GONE, splash.findViewById(R.id.civ_splash).getVisibility());
        // Three seconds of countdown end the splash and start the main screen.
        pass(3);
        assertTrue(next(splash) instanceof MainActivity);
        assertFalse(ACacheUtils.getToken().isEmpty());
    }
}
