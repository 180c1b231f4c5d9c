package com.velbefen.product.newk.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.backend.Accounts;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.velbefen.product.newk.user.ui.security.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AppTestBase {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ACacheUtils.clearToken();
    }

    @Test
    public void registerThenLogIn() {
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.atvRegister);
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.cetAccount, "13800000001");
        click(register, R.id.atvGetAuthCode);
        waitFor(() -> text(register, R.id.atvGetAuthCode).contains("重新发送"));
        type(register, R.id.cetAuthCode, Accounts.lastCode("13800000001"));
        type(register, R.id.cetPwd, "pass123");
        click(register, R.id.atvRegister);
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(register.isFinishing());

        type(login, R.id.cetLoginAccount, "13800000001");
        type(login, R.id.cetLoginPwd, "pass123");
        click(login, R.id.atvLogin);
        waitFor(() -> !ACacheUtils.getToken().isEmpty());
        assertEquals("13800000001", UserDataUtil.getUserInfo().getPhone());
    }
}
