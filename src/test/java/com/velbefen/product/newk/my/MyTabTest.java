package com.velbefen.product.newk.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.organization.OrganizationManagerActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyTabTest extends AppTestBase {

    /** The main screen as the app opens it after logging in, on its "my" tab. */
    static Activity openMyTab() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.startActivity(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity main = launch(MainActivity.class, intent);
        click(main, R.id.atv_tab_my);
        return main;
    }

    @Test
    public void myTabShowsTheLoggedInUser() {
        UserInfo me = signIn("13800000011");
        Store.add("follow", Store.of("userId", me.getId(), "columnId", 99));
        Store.add("column", Store.of("userId", me.getId(), "name", "读书会", "type", 1, "level", 1, "visible", 1));
        Activity main = openMyTab();
        waitFor(() -> text(main, R.id.atv_my_focus_quantity).equals("1"));
        assertEquals(me.getName(), text(main, R.id.atv_my_name));
        assertEquals("积分 0", text(main, R.id.atv_my_integral));
        click(main, R.id.atv_org_manager);
        Activity next = next(main);
        assertTrue(next instanceof OrganizationManagerActivity);
    }
}
