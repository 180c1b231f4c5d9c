/*
 * Checks logging in with a phone number and password, from the splash guide to the main screen,
 * and that the IM login uses the token from the server. Empty or blank fields are refused on the
 * phone before any request. A wrong password shows the server's message and caches no token.
 * Social logins fail when their apps are not installed. registered makes a user who exists but has
 * no cached token, so each test starts logged out.
 */
package com.velbefen.product.newk.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.start.StartTestBase;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StartTestBase {

    /**
     * The application whose started intents the tests check to tell whether login opened another
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A registered user (password secret1) who is not logged in on this phone. */
    private static UserInfo registered(String phone) {
        UserInfo user = signIn(phone);
        // Clearing the cached token keeps the account but leaves the app logged out.
        ACacheUtils.clearToken();
        return user;
    }

    @Test
    public void logInReachesMainAfterImLogin() {
        UserInfo user = registered("13800000001");
        // With no token cached, going through the first launch's guide leads to the login screen.
        Activity login = throughGuide(startApp());
        type(login, R.id.cetLoginAccount, "13800000001");
        type(login, R.id.cetLoginPwd, "secret1");
        click(login, R.id.atvLogin);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof MainActivity);

        // The new user got an IM account from the server and signed in to IM with it.
        String imToken = Store.get("user", user.getId()).getString("imToken");
        assertNotNull(imToken);
        LoginInfo im = NIMClient.getService(AuthService.class).getLoginInfo();
        assertEquals(String.valueOf(user.getId()), im.getAccount());
        assertEquals(imToken, im.getToken());
        assertEquals(String.valueOf(user.getId()), ACacheUtils.getUserAccount());
        assertEquals(imToken, ACacheUtils.getUserToken());
        assertFalse(ACacheUtils.getToken().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongPasswordShowsServerMessage() {
        registered("13800000001");
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.atvLogin);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cetLoginAccount, "13800000001");
        // A password of only spaces is refused like an empty one, before any request.
        type(login, R.id.cetLoginPwd, "  ");
        click(login, R.id.atvLogin);
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.cetLoginPwd, "secret2");
        click(login, R.id.atvLogin);
        waitFor(() -> ShadowToast.showedToast("手机号或密码错误"));
        // The failed login leaves the token empty and starts no activity.
        assertEquals("", ACacheUtils.getToken());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void socialLoginsFailWithoutTheirApps() {
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The user count before the taps shows that no failed social login created a user.
        int users = Store.all("user").size();
        for (int id : new int[]{R.id.ivWXLogin, R.id.ivQQLogin, R.id.ivWBLogin}) {
            // The toasts are reset before each tap, so each assert sees the toast from this one
            // button.
            ShadowToast.reset();
            click(login, id);
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(users, Store.all("user").size());
        assertEquals("", ACacheUtils.getToken());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
