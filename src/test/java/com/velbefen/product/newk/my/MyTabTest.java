/*
 * Opens MainActivity with the intent the app itself builds after login, then switches to the "my"
 * tab. The tests check what the tab shows and which screen each entry starts, for a user with and
 * without an owned column. Store records and a stored avatar are seeded before opening, and the
 * invitation screen's QR image is decoded with ZXing. openMyTab is also used by ProfileTest and
 * SettingsTest.
 */
package com.velbefen.product.newk.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.my.MyInvitationCodeActivity;
import com.velbefen.product.newk.ui.my.SettingsActivity;
import com.velbefen.product.newk.ui.organization.OrganizationCreateActivity;
import com.velbefen.product.newk.ui.organization.OrganizationManagerActivity;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Extending AccountTestBase, each test starts with the token cleared and the storage and phone
 * permissions granted.
 */
public class MyTabTest extends AccountTestBase {

    /** The main screen as the app opens it after logging in, on its "my" tab. */
    static Activity openMyTab() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.startActivity(app, true);
        // The intent queued by startActivity is taken back from the shadow application, so the
        // activity runs with exactly the intent the app built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity main = launch(MainActivity.class, intent);
        click(main, R.id.atv_tab_my);
        return main;
    }

    /** The screen that a tap on the entry starts (not launched). */
    private static String opens(Activity main, int id) {
        click(main, id);
        // getNextStartedActivity hands each intent out once, so each call sees only the screen
        // started by its own tap. If the tap starts nothing, it returns null and the test fails
        // here.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myTabShowsTheLoggedInUser() {
        UserInfo me = signIn("13800000011");
        // One follow of column 99 and one column owned by the user. The test expects them as a
        // focus count of 1 and as the manager entry opening the manager rather than the creation
        // screen.
        Store.add("follow", Store.of("userId", me.getId(), "columnId", 99));
        Store.add("column", Store.of("userId", me.getId(), "name", "读书会", "type", 1, "level", 1, "visible", 1));
        Activity main = openMyTab();
        // The wait also covers the owned column being stored locally, so the manager entry is
        // tapped only once the app knows of it. Without a column the same entry opens the creation
        // screen, as the next test shows.
        waitFor(() -> text(main, R.id.atv_my_focus_quantity).equals("1") && OrgDataUtil.getMyOrg().getId() > 0);
        assertEquals(me.getName(), text(main, R.id.atv_my_name));
        assertEquals("积分 0", text(main, R.id.atv_my_integral));
        assertEquals(OrganizationManagerActivity.class.getName(), opens(main, R.id.atv_org_manager));
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.atv_setting));
    }

    @Test
    public void withoutColumnTheManagersOfferToCreateOne() {
        signIn("13800000012");
        Activity main = openMyTab();
        waitFor(() -> text(main, R.id.atv_my_focus_quantity).equals("0"));
        assertEquals(OrganizationCreateActivity.class.getName(), opens(main, R.id.atv_org_manager));
        assertEquals(OrganizationCreateActivity.class.getName(), opens(main, R.id.atv_activity_manager));
    }

    @Test
    public void invitationQrDecodesToTheInvitationLink() throws Exception {
        UserInfo me = signIn("13800000013");
        // A 64 by 64 blue PNG is stored as a file, and its URL is set as the avatar in the local
        // user data before the tab opens.
        Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        long file = Store.add("file", Store.of("name", "a.png", "contentType", "image/png", "bytes", png.toByteArray())).getLongValue("id");
        UserDataUtil.updateHeaderImgUrl(BackendServer.baseUrl() + "files/" + file + "/a.png");

        Activity main = openMyTab();
        click(main, R.id.atv_invite_code);
        Activity invite = next(main);
        assertTrue(invite instanceof MyInvitationCodeActivity);
        assertEquals(me.getName(), text(invite, R.id.atv_my_name));
        ImageView qr = invite.findViewById(R.id.iv_introduce_qr_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels go through RGBLuminanceSource and HybridBinarizer to
        // QRCodeReader, which throws if it finds no code.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://www.baidu.com", link);

        click(invite, R.id.atv_right);
        // The share target is tapped by its label, and the failure toast that follows is awaited
        // rather than asserted at once.
        ProfileTest.tap(ShadowDialog.getLatestDialog(), "微信好友");
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
