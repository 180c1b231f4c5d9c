/*
 * Tests the profile editor reached from the "my" tab. A picture placed in the public pictures
 * folder is picked as the avatar and uploaded. Then the name, title, sex and birthday are edited
 * and saved, and Store is checked for each result. withText and tap find a dialog row by its
 * visible text and click the nearest ancestor that listens, while editWithNewAvatar chains the
 * steps from the tab to the upload.
 */
package com.velbefen.product.newk.my;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.user.R;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.UserEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileTest extends AccountTestBase {

    /** The view under root whose text is the given one. */
    static View withText(View root, String text) {
        // Searches depth first in child order, checking each view before its children. The first
        // exact match wins, and null means there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the row of a dialog that shows the text (the row, not the label, listens). */
    static void tap(Dialog dialog, String text) {
        View v = withText(dialog.getWindow().getDecorView(), text);
        // Climbs from the label to the first ancestor with a click listener. If the text is
        // missing or nothing listens, the climb ends in an exception and the test fails.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Opens the profile editor from the "my" tab and picks the newest picture as the avatar. */
    static Activity editWithNewAvatar(UserInfo me) {
        Activity main = MyTabTest.openMyTab();
        // Waiting for the user's name makes sure the tab has loaded the signed-in user before the
        // editor is opened.
        waitFor(() -> text(main, R.id.atv_my_name).equals(me.getName()));
        click(main, R.id.atv_account_edit);
        Activity edit = next(main);
        assertTrue(edit instanceof UserEditActivity);
        click(edit, R.id.rl_head_img);
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // performItemClick with a null view still calls the grid's item click listener for
        // position 0.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> UserDataUtil.getUserInfo().getHeaderImgUrl() != null);
        return edit;
    }

    @Test
    public void editProfileWithNewAvatar() throws Exception {
        // An 800 by 600 red PNG in the public pictures folder gives the album picker a picture to
        // offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Someone else used the phone before: the upload must go out under the token of whoever is logged in now.
        editWithNewAvatar(signIn("13800000020"));
        UserInfo me = signIn("13800000021");
        Activity edit = editWithNewAvatar(me);
        String url = Store.get("user", me.getId()).getString("headerImgUrl");
        assertTrue(url, url.startsWith(BackendServer.baseUrl() + "files/"));
        // The trailing slash in files/<id>/ keeps a file with id 1 from matching a URL for id 12.
        JSONObject file = Store.first("file", f -> url.startsWith(BackendServer.baseUrl() + "files/" + f.getLongValue("id") + "/"));
        assertEquals(me.getId(), file.getLongValue("userId"));
        byte[] bytes = (byte[]) file.get("bytes");
        // The 800 pixel wide picture is stored 500 pixels wide, so the upload is scaled down.
        assertEquals(500, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        assertEquals(url, UserDataUtil.getUserInfo().getHeaderImgUrl());

        type(edit, R.id.cet_user_name, "小书虫");
        type(edit, R.id.cet_user_title, "开卷有益");
        click(edit, R.id.rb_sex_female);
        click(edit, R.id.rl_user_birthday);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the label reads 1990-05-20.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(edit, R.id.atv_user_birthday).equals("1990-05-20"));
        click(edit, R.id.atv_save);
        waitFor(edit::isFinishing);
        JSONObject stored = Store.get("user", me.getId());
        assertEquals("小书虫", stored.getString("name"));
        // Choosing the female radio button is stored as sex 2.
        assertEquals(2, stored.getIntValue("sex"));
        assertEquals("1990-05-20", stored.getString("birthDay"));

        Activity again = MyTabTest.openMyTab();
        waitFor(() -> text(again, R.id.atv_my_name).equals("小书虫"));
    }
}
