/*
 * Drives base's shared widgets on real screens under Robolectric: each test launches a host
 * activity, taps the control and then reads back what the widget shows or hands to its caller. The
 * two QR tests open the my tab of MainActivity, wait for its popup and decode the shown bitmap
 * with ZXing, so they check the code's content and not only that a popup appeared. The date,
 * password, input and colour tests each work on one dialog, popup or view shown over a single
 * activity. BaseConstant.IS_SHOW_QR_CODE is static state shared with the app, so it carries over
 * between tests in one process.
 */
package com.velbefen.product.newk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectColorDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlPasswordView;
import com.velbefen.product.newk.base.ui.widgets.input.AdlInputView;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.my.AboutUsActivity;
import com.velbefen.product.newk.ui.my.SettingsActivity;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.UserEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dialogs and widgets of base, on the screens that use them. */
public class WidgetsTest extends AppTestBase {
    /**
     * The Robolectric application; its shadow records the activities started from it and the
     * latest popup window, which is how the tests reach screens and popups they did not create
     * themselves.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theQrCodeOfTheMyTabDecodesToTheUser() throws Exception {
        UserInfo me = signIn("13800000301");
        // The flag is static and may still be true from an earlier test, so it is reset first; the
        // later assertTrue then proves that the tap on the icon is what set it.
        BaseConstant.IS_SHOW_QR_CODE = false;
        MainActivity.startActivity(app, true);
        // MainActivity.startActivity only queues an intent on the application; the test takes that
        // intent from the shadow and launches it, so the screen starts with the same extras the
        // app would give it.
        Activity main = launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
        click(main, R.id.atv_tab_my);
        click(main, R.id.iv_my_qr_code);
        assertTrue(BaseConstant.IS_SHOW_QR_CODE);
        // The popup is shown only after the code and avatar work finishes, so the test polls until
        // a popup exists and is showing; asserting right after the click could see no window yet.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The payload is the user type constant and the user id joined by a semicolon; for a user
        // id of 42 the decoded text would be the constant followed by ";42".
        assertEquals(BaseConstant.QR_DATA_TYPE_USER + ";" + me.getId(), shownCode(popup));

        // A tap on the code closes it, and the next tap on the icon may show it again.
        popup.getContentView().performClick();
        // Both checks matter: a tap on the code must close the window and also drop the static
        // flag back to false.
        assertFalse(popup.isShowing());
        assertFalse(BaseConstant.IS_SHOW_QR_CODE);
    }

    @Test
    public void theQrCodeShowsWithTheDefaultAvatarWhenTheAvatarCannotBeLoaded() throws Exception {
        UserInfo me = signIn("13800000304");
        // Points the stored avatar at a file URL under the test backend, which the test title says
        // cannot be loaded, so the popup has to fall back to its default avatar.
        UserDataUtil.updateHeaderImgUrl(BackendServer.baseUrl() + "files/999/a.png");
        MainActivity.startActivity(app, true);
        Activity main = launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
        click(main, R.id.atv_tab_my);
        click(main, R.id.iv_my_qr_code);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        // Only the decoded text is compared, not the avatar: whatever fallback image is drawn, the
        // code must still decode to the same user payload.
        assertEquals(BaseConstant.QR_DATA_TYPE_USER + ";" + me.getId(), shownCode(shadowOf(app).getLatestPopupWindow()));
    }

    /** Reads the QR code that the popup shows. */
    private static String shownCode(PopupWindow popup) throws Exception {
        ImageView code = popup.getContentView().findViewById(R.id.iv_qrcode);
        // The cast assumes the ImageView holds a BitmapDrawable; any other drawable type throws
        // ClassCastException and fails the test.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels are copied row by row with the width as stride, turned into luminance, binarised
        // and decoded; if no code is found QRCodeReader throws and the test fails instead of
        // returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theBirthdayIsPickedFromADateDialogThatStartsAtTheShownDate() {
        signIn("13800000302");
        Activity edit = launch(UserEditActivity.class, new Intent(app, UserEditActivity.class));
        click(edit, R.id.rl_user_birthday);
        // DatePicker months are zero-based, so updateDate(1990, 2, 7) picks the seventh of March,
        // which the label then shows as 1990-03-07.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(1990, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label is polled rather than read at once, because it changes only after the chosen
        // date has been handled.
        waitFor(() -> text(edit, R.id.atv_user_birthday).equals("1990-03-07"));

        // Reopening the dialog checks that it starts from the saved date: the picker must report
        // 1990, month 2 (zero-based) and day 7 rather than another date.
        click(edit, R.id.rl_user_birthday);
        DatePicker again = ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
        assertEquals(1990, again.getYear());
        assertEquals(2, again.getMonth());
        assertEquals(7, again.getDayOfMonth());
    }

    @Test
    public void thePasswordEyeShowsTheTypedPasswordAtTheFirstTap() {
        signIn("13800000303");
        Activity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.atv_change_pwd);
        // next(settings) is the change-password screen started by the tap; the old-password widget
        // is looked up on that screen.
        AdlPasswordView old = next(settings).findViewById(R.id.apv_old_pwd);
        EditText field = old.findViewById(R.id.cet_pwd);
        // The spaces around the text are there on purpose: the last assertion shows that
        // getPassword trims them, so " secret1 " comes back as "secret1".
        field.setText(" secret1 ");
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye button toggles: the first tap switches to HideReturnsTransformationMethod, which
        // shows the text, and the second tap masks it again.
        old.findViewById(R.id.btn_view_pwd).performClick();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        old.findViewById(R.id.btn_view_pwd).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("secret1", old.getPassword());
    }

    @Test
    public void theInputWindowRefusesEmptyTextKeepsADraftAndSubmits() {
        AppBaseActivity host = launch(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        // The view is built in code and added to the root of an AboutUsActivity that serves only
        // as a host; init then receives the activity, the submit label, a flag and the listener.
        AdlInputView input = new AdlInputView(host);
        ((ViewGroup) host.getRootView()).addView(input);
        List<String> sent = new ArrayList<>();
        // The listener records each call in order: the final list shows onStart once for every
        // opening of the window and onSubmit only for text that was actually sent.
        input.init(host, "发表评论", false, new AdlInputView.OnSubmitListener() {
            @Override
            public void onStart() {
                sent.add("start");
            }

            @Override
            public void onSubmit(String content) {
                sent.add(content);
            }
        });
        input.findViewById(R.id.atv_input).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals("发表评论", ((android.widget.TextView) window.getContentView().findViewById(R.id.atv_submit)).getText().toString());
        // Submitting an empty field shows a toast, keeps the window open and calls no onSubmit.
        window.getContentView().findViewById(R.id.atv_submit).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());

        // Closed without sending: the text stays as a draft in the input line and comes back next time.
        ((EditText) window.getContentView().findViewById(R.id.cet_input)).setText("写到一半");
        // Dismissing without submitting copies the typed text back into the input line, and the
        // next opening fills the field with it again.
        window.dismiss();
        assertEquals("写到一半", ((android.widget.TextView) input.findViewById(R.id.atv_input)).getText().toString());
        input.findViewById(R.id.atv_input).performClick();
        PopupWindow next = shadowOf(app).getLatestPopupWindow();
        EditText field = next.getContentView().findViewById(R.id.cet_input);
        assertEquals("写到一半", field.getText().toString());
        field.setText("写完了");
        next.getContentView().findViewById(R.id.atv_submit).performClick();
        assertFalse(next.isShowing());
        // Two openings give two starts; the empty attempt added nothing, and the one successful
        // submit added the finished text.
        assertEquals(List.of("start", "start", "写完了"), sent);
    }

    @Test
    public void theColourDialogStartsAtDarkGreyAndHandsBackTheTypedColour() {
        AppBaseActivity host = launch(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        // A one-element array lets the lambda write back the chosen colour.
        int[] picked = {0};
        // The colour passed in is 0, yet the hex field shows #FF333333, so this is the colour the
        // dialog starts from when given 0.
        AdlSelectColorDialog.getInstance().selectColor(host, 0, color -> picked[0] = color);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched by view type rather than by id, through the helper from the base
        // class.
        EditText hex = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("#FF333333", hex.getText().toString());
        hex.setText("#80CC0000");
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        // "#80CC0000" is alpha 0x80 and red 0xCC; as a Java int the literal 0x80CC0000 is negative
        // because the alpha byte sets the sign bit.
        assertEquals(0x80CC0000, picked[0]);
        assertFalse(dialog.isShowing());
    }
}
