/*
 * Drives the login screen's register and forgot-password flows in Robolectric against the backend,
 * checking toasts, whether screens close and what the backend holds afterwards. Verification codes
 * are read from Accounts once the app shows its resend countdown, so no message has to be
 * received. fromLogin stores the login activity in a field that logIn types into later, so every
 * test calls fromLogin before logIn and logs in on the same login screen that opened the register
 * or forgot screen.
 */
package com.velbefen.product.newk.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velbefen.product.newk.backend.Accounts;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.my.AccountTestBase;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.ui.security.ForgotPwdActivity;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.velbefen.product.newk.user.ui.security.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register and forgot password, both reached from the login screen. */
public class RegisterTest extends AccountTestBase {

    /**
     * Set by fromLogin and reused by logIn after the register or forgot screen has closed over it.
     */
    private Activity login;

    /**
     * Opens a fresh login screen, clicks the given button and returns the activity that click
     * started, failing at once if it is not of the expected type.
     */
    private Activity fromLogin(int id, Class<?> type) {
        login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, id);
        Activity screen = next(login);
        assertTrue(type.isInstance(screen));
        return screen;
    }

    /** Asks for a code and waits until the app has its answer (the button counts down). */
    private static String getCode(Activity screen, String phone) {
        type(screen, R.id.cetAccount, phone);
        click(screen, R.id.atvGetAuthCode);
        // The button text containing "重新发送" shows the send request has been answered; reading the
        // code before that could give null or a code from an earlier request.
        waitFor(() -> text(screen, R.id.atvGetAuthCode).contains("重新发送"));
        return Accounts.lastCode(phone);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen closes itself two seconds after its success toast. */
    private static void closesAfterToast(Activity screen, String toast) {
        waitToast(toast);
        // Idling three seconds passes the two-second delay, so the delayed finish has already run
        // when isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    private void logIn(String phone, String pwd) {
        type(login, R.id.cetLoginAccount, phone);
        type(login, R.id.cetLoginPwd, pwd);
        click(login, R.id.atvLogin);
    }

    @Test
    public void registerThenLogIn() {
        Activity register = fromLogin(R.id.atvRegister, RegisterActivity.class);
        String code = getCode(register, "13800000001");
        type(register, R.id.cetAuthCode, code);
        type(register, R.id.cetPwd, "pass123");
        click(register, R.id.atvRegister);
        closesAfterToast(register, "注册成功");

        logIn("13800000001", "pass123");
        // A non-empty token shows the login answer has arrived, and only then is the cached user
        // info read.
        waitFor(() -> !ACacheUtils.getToken().isEmpty());
        assertEquals("13800000001", UserDataUtil.getUserInfo().getPhone());
    }

    @Test
    public void registerRefusesMissingOrWrongCodeAndUsedPhone() {
        // Registers 13800000002 so the code request below meets a phone that is already used, then
        // clears the cached token before the login screen opens.
        signIn("13800000002");
        ACacheUtils.clearToken();
        Activity register = fromLogin(R.id.atvRegister, RegisterActivity.class);
        type(register, R.id.cetAccount, "13800000003");
        type(register, R.id.cetPwd, "pass123");
        click(register, R.id.atvRegister);
        // The toast is checked without waiting, which shows the missing-code refusal comes from
        // the screen itself and not from a server answer.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.cetAccount, "13800000002");
        click(register, R.id.atvGetAuthCode);
        waitToast("该手机号已注册");
        // The server refuses the used phone before it stores a code, so none is waiting for it.
        assertNull(Accounts.lastCode("13800000002"));

        String code = getCode(register, "13800000003");
        click(register, R.id.atvRegister);
        // The code field is still empty here, so the screen refuses without sending anything.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Types a six-digit code that cannot match: if the real code is 000000 it types 111111,
        // otherwise 000000.
        type(register, R.id.cetAuthCode, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.atvRegister);
        waitToast("验证码错误或已过期");
        // The wrong code makes the server refuse, so no user exists for the phone and the screen
        // stays open.
        assertNull(Accounts.userByPhone("13800000003"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aRegisterThatCannotReachTheServerTakesItsLoadingViewAway() {
        Activity register = fromLogin(R.id.atvRegister, RegisterActivity.class);
        String code = getCode(register, "13800000009");
        type(register, R.id.cetAuthCode, code);
        type(register, R.id.cetPwd, "pass123");
        // The backend is stopped only after the code was fetched, so just the register request
        // fails.
        BackendServer.stop();
        click(register, R.id.atvRegister);
        waitToast("网络不稳定，请稍后再试");
        // R.id.message no longer being found shows the loading view was removed after the
        // network-error toast.
        assertNull(register.findViewById(R.id.message));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        signIn("13800000004");
        ACacheUtils.clearToken();
        Activity forgot = fromLogin(R.id.atvForgotPwd, ForgotPwdActivity.class);
        type(forgot, R.id.cetAccount, "13800000005");
        click(forgot, R.id.atvGetAuthCode);
        // 13800000005 has no account, so the forgot-password code request is refused.
        waitToast("该手机号未注册");

        String code = getCode(forgot, "13800000004");
        type(forgot, R.id.cetAuthCode, code);
        type(forgot, R.id.cetPwd, "fresh88");
        type(forgot, R.id.cetConfirmPwd, "fresh89");
        click(forgot, R.id.atvChangePwd);
        // Mismatched passwords are refused by the screen at once, before any request.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.cetConfirmPwd, "fresh88");
        click(forgot, R.id.atvChangePwd);
        closesAfterToast(forgot, "密码修改成功");

        logIn("13800000004", "secret1");
        // A password other than the one just set is refused by the server.
        waitToast("手机号或密码错误");
        logIn("13800000004", "fresh88");
        waitFor(() -> !ACacheUtils.getToken().isEmpty());
    }
}
