/*
 * Checks how the app handles its server's answers, the version check and the upload of a picked
 * photo, using Robolectric with the in-process BackendServer, Accounts and Store. Screens are
 * opened from settings rows or from the login screen. A reset server, a wrong server URL or a
 * newly published version changes what the next answer carries, and each test follows the effect
 * to toasts, the cached token, and started activities and services. The version check is a service
 * the app only asks to start, so runVersionCheck creates and runs it by hand; BaseConstant's
 * static flags are set back before every test.
 */
package com.velbefen.product.newk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Accounts;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.upgrade.CustomDialogActivity;
import com.velbefen.product.newk.base.upgrade.UpgradeService;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.ui.my.ContactUsActivity;
import com.velbefen.product.newk.ui.my.SettingsActivity;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.security.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import am.widget.wraplayout.WrapLayout;

/**
 * How the app takes its server's answers (AdlCallback), the version check and the upload of a picked photo.
 */
public class AnswersTest extends AppTestBase {
    /**
     * The application all screens run in; its shadow records the activities and services started
     * on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process starts with the flags of BaseConstant at their defaults. */
    @Before
    public void freshProcess() {
        // These flags are static and outlive a single test in the same JVM, so each test starts
        // from their defaults.
        BaseConstant.IS_LOGIN = false;
        BaseConstant.IS_SHOW_UPGRADE = false;
        BaseConstant.IS_GETTING_PERMISSION = false;
    }

    /** A screen opened from its row on the settings screen. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> type, int row) {
        // A new settings screen is launched each time, so open can be called again after the
        // previous screen finished; the cast is preceded by the isInstance check.
        Activity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, row);
        Activity opened = next(settings);
        assertTrue(type.isInstance(opened));
        return (T) opened;
    }

    private static String started(Activity from) {
        // Takes started intents off the queue until one names a component, skipping implicit ones;
        // returns that class name, or null once the queue is empty. Intents it passes over are
        // gone from the queue.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Runs the version check service that the app started, as Android would. */
    private UpgradeService runVersionCheck() {
        // The next service the app started must be the version check; it is built with that same
        // intent and given onCreate and onStartCommand with no flags and start id 1.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), check.getComponent().getClassName());
        return Robolectric.buildService(UpgradeService.class, check).create().startCommand(0, 1).get();
    }

    @Test
    public void anAnswerIsShownAndALostSessionLeadsToTheLoginScreen() {
        signIn("13800000201");
        Activity contact = open(ContactUsActivity.class, R.id.atv_contact_us);
        // The first answer is normal, so the contact details arrive.
        waitFor(() -> text(contact, R.id.atv_contact_phone).equals("400-800-1234"));
        assertEquals("service@example.com", text(contact, R.id.atv_contact_email));

        // The server forgets its sessions: the next answer is code 10.
        BackendServer.reset();
        // After the reset the server no longer knows the token; that answer ends the session, the
        // screen finishes, the cached token becomes "" and the login screen is started.
        Activity again = open(ContactUsActivity.class, R.id.atv_contact_us);
        waitFor(again::isFinishing);
        assertEquals("", ACacheUtils.getToken());
        assertEquals(LoginActivity.class.getName(), started(again));
    }

    @Test
    public void aFailingAnswerShowsItsMessageAndANon200AnswerAGeneralOne() {
        // Granting the permissions the login screen asks for lets it open without a request
        // dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.atvForgotPwd);
        Activity forgot = next(login);
        type(forgot, R.id.cetAccount, "13800000299");
        click(forgot, R.id.atvGetAuthCode);
        // A failing answer's own message is what the toast shows.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // A server that answers 404 (a wrong server address) reaches the screen as a general failure.
        BaseConstant.SERVER_URL = BackendServer.baseUrl() + "files/0/";
        click(login, R.id.atvForgotPwd);
        Activity again = next(login);
        type(again, R.id.cetAccount, "13800000299");
        click(again, R.id.atvGetAuthCode);
        waitFor(() -> "网络不稳定，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Accounts.lastCode("13800000299"));
    }

    @Test
    public void theLoginScreenOffersANewerVersionThatCanWait() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing newer than the installed 2.0.2: the check ends quietly.
        Accounts.publishVersion("2.0.2", BackendServer.baseUrl() + "files/1/app.apk", false, "当前版本");
        // The published version equals the installed one, so the check stops by itself and no
        // offer screen is started.
        launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        UpgradeService quiet = runVersionCheck();
        waitFor(() -> shadowOf(quiet).isStoppedBySelf());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The flag is process-wide; setting it back stands for a fresh start so the second check
        // may offer again.
        BaseConstant.IS_SHOW_UPGRADE = false; // the app started again
        Accounts.publishVersion("2.1.0", BackendServer.baseUrl() + "files/1/app.apk", false, "新增书单");
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        runVersionCheck();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The offer is a CustomDialogActivity whose dialog carries a fixed title and the published
        // version's notes.
        Activity offer = next(login);
        assertTrue(offer instanceof CustomDialogActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检查到新版本", ((TextView) dialog.findViewById(R.id.atv_alert_title)).getText().toString());
        assertEquals("新增书单", ((TextView) dialog.findViewById(R.id.atv_alert_msg)).getText().toString());
        // Cancelling an offer that can wait closes the offer screen and stops the check service.
        dialog.findViewById(R.id.atv_alert_cancel).performClick();
        assertTrue(offer.isFinishing());
        assertEquals(UpgradeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aVersionWithoutTheForcedFlagIsOfferedAsOneThatCanWait() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.publishVersion("2.1.0", BackendServer.baseUrl() + "files/1/app.apk", false, "新增书单");
        // With isForcedUpdate removed the answer has no forced flag at all; the app then treats
        // the version as one that can wait, keeping the cancel button.
        Accounts.latestVersion.remove("isForcedUpdate");
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        runVersionCheck();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof CustomDialogActivity);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_cancel).getVisibility());
    }

    @Test
    public void aForcedVersionTurnsEveryAnswerIntoAnUpgradeThatCannotBePutOff() {
        signIn("13800000203");
        String apk = BackendServer.baseUrl() + "files/1/app.apk";
        Accounts.publishVersion("3.0.0", apk, true, "重要更新");
        Activity contact = open(ContactUsActivity.class, R.id.atv_contact_us);
        // With a forced version published, the contact screen's answer makes the app start the
        // version check; the test waits for that service before running it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runVersionCheck();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity offer = next(contact);
        assertTrue(offer instanceof CustomDialogActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced offer has no cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.atv_alert_cancel).getVisibility());
        // OK opens the APK URL with ACTION_VIEW, while the dialog stays showing and the offer
        // screen stays open, so the user cannot dismiss it.
        dialog.findViewById(R.id.atv_alert_ok).performClick();
        Intent download = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
        assertTrue(dialog.isShowing());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsCompressedAndUploaded() throws Exception {
        UserInfo me = signIn("13800000204");
        // A 64x48 red PNG goes into the public pictures folder as the only picture, which is why
        // the album grid holds exactly one item.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "cover.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppBaseActivity host = open(ContactUsActivity.class, R.id.atv_contact_us);
        List<String> urls = new ArrayList<>();
        // onFinish collects the uploaded file URLs; any onFail fails the test with its code and
        // message.
        SelectPhotoUtil.getInstance().selectPhoto(host, false, true, true, new SelectPhotoUtil.OnSelectPhotoListener() {
            @Override
            public void onFinish(List<String> pathList) {
                urls.addAll(pathList);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(code + " " + msg);
            }
        });
        WrapLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.wl_select_item_list);
        // The chooser dialog lists two items, and the second one opens the album.
        assertEquals(2, items.getChildCount());
        assertEquals("从相册选择", ((TextView) items.getChildAt(1).findViewById(R.id.atv_item_name)).getText().toString());
        items.getChildAt(1).performClick();
        ViewGroup album = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The album dialog's content view holds a container whose first child is the photo grid;
        // clicking position 0 picks the one picture.
        GridView grid = (GridView) ((ViewGroup) album.getChildAt(0)).getChildAt(0);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);

        waitFor(() -> !urls.isEmpty());
        // The upload is kept as a file row with purpose "upload", owned by the signed-in user and
        // keeping the picture's file name.
        JSONObject kept = Store.first("file", f -> "upload".equals(f.getString("purpose")));
        assertEquals(me.getId(), kept.getLongValue("userId"));
        assertEquals("cover.png", kept.getString("name"));
        assertEquals(kept.getString("url"), urls.get(0));
        byte[] bytes = (byte[]) kept.get("bytes");
        // A JPEG file starts with the bytes 0xFF 0xD8, so the PNG was re-encoded before sending,
        // while the width of 64 shows it kept its size.
        assertEquals((byte) 0xFF, bytes[0]); // compressed to JPEG before it was sent
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals(64, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        // Fetching the returned URL serves back exactly the bytes that were stored.
        try (InputStream in = new URL(urls.get(0)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
