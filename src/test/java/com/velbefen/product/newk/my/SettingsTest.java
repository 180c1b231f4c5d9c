/*
 * Drives the settings screens reached from the "my" tab: logging out, changing the password and
 * phone, sending feedback, and opening contact, about and help. The dialog helpers pick the last
 * still-open dialog among those shown, compare its message and press one of its buttons. waitToast
 * and waitFor cover results that arrive asynchronously. Effects on the backend are checked in
 * Store and Accounts, and ACacheUtils shows whether a token is still held.
 */
package com.velbefen.product.newk.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Accounts;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.ui.activity.WebActivity;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.ui.my.AboutUsActivity;
import com.velbefen.product.newk.ui.my.ChangePhoneActivity;
import com.velbefen.product.newk.ui.my.ChangePwdActivity;
import com.velbefen.product.newk.ui.my.ContactUsActivity;
import com.velbefen.product.newk.ui.my.FeedBackActivity;
import com.velbefen.product.newk.ui.my.SettingsActivity;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.security.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AccountTestBase {

    /**
     * Set by openSettings, and by the feedback test, to the main screen they open, so logOut can
     * check that it finishes.
     */
    private Activity main;

    private Activity openSettings() {
        main = MyTabTest.openMyTab();
        click(main, R.id.atv_setting);
        Activity settings = next(main);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /**
     * Taps an entry and returns the screen it started, failing unless that screen has the expected
     * type.
     */
    private static Activity open(Activity from, int id, Class<?> type) {
        click(from, id);
        Activity next = next(from);
        assertTrue(type.isInstance(next));
        return next;
    }

    /**
     * Each password row is a compound view: the outer id selects the row, and cet_pwd its inner
     * EditText.
     */
    private static void password(Activity a, int id, String text) {
        ((EditText) a.findViewById(id).findViewById(R.id.cet_pwd)).setText(text);
    }

    /** The dialog shown last that is still open, or null. */
    private static Dialog showing() {
        // Iterating all shown dialogs and keeping the last one still showing means a dismissed
        // later dialog does not hide an earlier one that is open.
        Dialog open = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            open = d.isShowing() ? d : open;
        }
        return open;
    }

    private static String message() {
        // Returning an empty string when no dialog is open lets waitFor poll for a message before
        // the dialog appears, instead of throwing.
        return showing() == null ? "" : ((TextView) showing().findViewById(R.id.atv_alert_msg)).getText().toString();
    }

    /** Taps a button of the open dialog after checking its message. */
    private static void answer(String message, int button) {
        assertEquals(message, message());
        showing().findViewById(button).performClick();
        waitFor(() -> true);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOut() {
        UserInfo me = signIn("13800000031");
        // Logging in to the IM SDK under the user's id first lets the UNLOGIN status below show
        // that logging out also reached the IM client.
        NIMClient.getService(AuthService.class).login(new LoginInfo("" + me.getId(), "imtoken"));
        Activity settings = openSettings();
        click(settings, R.id.atv_logout);
        answer("您确定要退出当前账号？", R.id.atv_alert_cancel);
        // Cancelling keeps the token, so it is the OK on the second tap that clears it.
        assertFalse(ACacheUtils.getToken().isEmpty());
        click(settings, R.id.atv_logout);
        answer("您确定要退出当前账号？", R.id.atv_alert_ok);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(ACacheUtils.getToken().isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(next(settings) instanceof LoginActivity);
    }

    @Test
    public void changePasswordThenLogIn() {
        signIn("13800000032");
        Activity pwd = open(openSettings(), R.id.atv_change_pwd, ChangePwdActivity.class);
        password(pwd, R.id.apv_pwd, "newpass1");
        password(pwd, R.id.apv_confirm_pwd, "newpass2");
        click(pwd, R.id.atv_submit);
        // A mismatch is caught before any dialog or request: the toast is already there right
        // after the click.
        assertEquals("新密码与确认密码不匹配", ShadowToast.getTextOfLatestToast());
        password(pwd, R.id.apv_confirm_pwd, "newpass1");
        password(pwd, R.id.apv_old_pwd, "wrong");
        click(pwd, R.id.atv_submit);
        answer("确认要修改密码？", R.id.atv_alert_ok);
        // The wrong old password is only refused after the confirmation, so its toast is awaited.
        waitToast("原密码不正确");
        // secret1 is the old password the backend accepts for this account.
        password(pwd, R.id.apv_old_pwd, "secret1");
        click(pwd, R.id.atv_submit);
        answer("确认要修改密码？", R.id.atv_alert_ok);
        waitFor(() -> message().equals("密码修改成功，请重新登录"));
        answer("密码修改成功，请重新登录", R.id.atv_alert_ok);
        assertTrue(ACacheUtils.getToken().isEmpty());
        Activity login = next(pwd);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.cetLoginAccount, "13800000032");
        type(login, R.id.cetLoginPwd, "newpass1");
        click(login, R.id.atvLogin);
        // Logging in with the new password yields a token again, which shows the change reached
        // the backend.
        waitFor(() -> !ACacheUtils.getToken().isEmpty());
    }

    @Test
    public void changePhone() {
        UserInfo me = signIn("13800000033");
        // Registering 13800000034 makes it a taken number for the check below. Signing in as
        // 13800000033 again makes that user the current one.
        signIn("13800000034");
        signIn("13800000033");
        Activity phone = open(openSettings(), R.id.atv_bind_phone, ChangePhoneActivity.class);
        // The phone field starts with the current user's number.
        assertEquals("13800000033", text(phone, R.id.cet_phone));
        click(phone, R.id.atv_submit);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.cet_phone, "13800000034");
        click(phone, R.id.btn_get_code);
        waitToast("该手机号已注册");
        type(phone, R.id.cet_phone, "13900000035");
        click(phone, R.id.btn_get_code);
        waitFor(() -> text(phone, R.id.btn_get_code).contains("重新发送"));
        // Types a code sure to differ from the last one sent: 111111 if that was 000000, otherwise
        // 000000.
        type(phone, R.id.cet_auth_code, "000000".equals(Accounts.lastCode("13900000035")) ? "111111" : "000000");
        click(phone, R.id.atv_submit);
        waitToast("验证码错误或已过期");
        // The refused code leaves the stored phone unchanged.
        assertEquals("13800000033", Store.get("user", me.getId()).getString("phone"));
        String used = Accounts.lastCode("13900000035");
        click(phone, R.id.btn_get_code);
        // Requesting again and waiting until the last code changes ensures the code typed next is
        // the fresh one, not the used one.
        waitFor(() -> !used.equals(Accounts.lastCode("13900000035")));
        type(phone, R.id.cet_auth_code, Accounts.lastCode("13900000035"));
        click(phone, R.id.atv_submit);
        waitFor(() -> message().equals("绑定成功，请重新登录"));
        // The stored phone has already changed while the success dialog is still open.
        assertEquals("13900000035", Store.get("user", me.getId()).getString("phone"));
        answer("绑定成功，请重新登录", R.id.atv_alert_ok);
        assertTrue(ACacheUtils.getToken().isEmpty());
        assertTrue(next(phone) instanceof LoginActivity);
    }

    @Test
    public void feedbackSentAndEmptyOneRefused() {
        UserInfo me = signIn("13800000036");
        // The feedback entry is tapped on the "my" tab itself, not in settings.
        main = MyTabTest.openMyTab();
        Activity feedback = open(main, R.id.atv_feedback, FeedBackActivity.class);
        click(feedback, R.id.atv_submit);
        waitToast("请输入反馈内容");
        // An empty submission stores nothing.
        assertEquals(0, Store.all("feedback").size());
        type(feedback, R.id.cet_feedback, "希望增加夜间模式");
        type(feedback, R.id.cet_phone, "13800000036");
        click(feedback, R.id.atv_submit);
        waitFor(() -> Store.all("feedback").size() == 1);
        assertEquals("希望增加夜间模式", Store.all("feedback").get(0).getString("note"));
        assertEquals(me.getId(), Store.all("feedback").get(0).getLongValue("userId"));
        waitFor(() -> message().equals("意见反馈成功"));
        answer("意见反馈成功", R.id.atv_alert_ok);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void contactAboutAndHelp() {
        signIn("13800000037");
        Activity settings = openSettings();
        Activity contact = open(settings, R.id.atv_contact_us, ContactUsActivity.class);
        // The screen shows the phone and email of the first contact record in Store. The phone
        // text is awaited because it appears only once loaded.
        waitFor(() -> text(contact, R.id.atv_contact_phone).equals(Store.all("contact").get(0).getString("phone")));
        assertEquals(Store.all("contact").get(0).getString("email"), text(contact, R.id.atv_contact_email));
        // settings stays open, so each entry is opened from it, and open takes only the screen
        // started by that tap.
        Activity about = open(settings, R.id.atv_about_us, AboutUsActivity.class);
        assertEquals("版本信息：2.0.2", text(about, R.id.atv_product_version));
        Activity help = open(settings, R.id.atv_help_center, WebActivity.class);
        WebView web = help.findViewById(R.id.wv_web);
        // The help screen's WebView must have loaded a URL ending in the help path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("api/uc/helper/index.do"));
    }
}
