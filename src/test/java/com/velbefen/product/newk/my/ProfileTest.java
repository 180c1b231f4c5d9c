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
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
        System.out.println("T42 " + System.currentTimeMillis());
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
        System.out.println("T53 " + System.currentTimeMillis());
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        System.out.println("T55 " + System.currentTimeMillis());
        }
        v.performClick();
        System.out.println("T57 " + System.currentTimeMillis());
    }

    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
        System.out.println("T66 " + System.currentTimeMillis());
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Opens the profile editor from the "my" tab and picks the newest picture as the avatar. */
    static Activity editWithNewAvatar(UserInfo me) {
        Activity main = MyTabTest.openMyTab();
        System.out.println("T77 " + System.currentTimeMillis());
        waitFor(() -> text(main, R.id.atv_my_name).equals(me.getName()));
        System.out.println("T78 " + System.currentTimeMillis());
        click(main, R.id.atv_account_edit);
        System.out.println("T79 " + System.currentTimeMillis());
        Activity edit = next(main);
        System.out.println("T80 " + System.currentTimeMillis());
        assertTrue(edit instanceof UserEditActivity);
        System.out.println("T81 " + System.currentTimeMillis());
        click(edit, R.id.rl_head_img);
        System.out.println("T82 " + System.currentTimeMillis());
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        System.out.println("T83 " + System.currentTimeMillis());
        GridView grid = (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        System.out.println("T84 " + System.currentTimeMillis());
        grid.performItemClick(null, 0, 0);
        System.out.println("T85 " + System.currentTimeMillis());
        waitFor(() -> Store.get("user", me.getId()).getString("headerImgUrl") != null);
        System.out.println("T86 " + System.currentTimeMillis());
        return edit;
    }

    @Test
    public void editProfileWithNewAvatar() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        System.out.println("T92 " + System.currentTimeMillis());
        pictures.mkdirs();
        System.out.println("T93 " + System.currentTimeMillis());
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        System.out.println("T94 " + System.currentTimeMillis());
        photo.eraseColor(Color.RED);
        System.out.println("T95 " + System.currentTimeMillis());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        System.out.println("T97 " + System.currentTimeMillis());
        }
        // Someone else used the phone before: the upload must go out under the token of whoever is logged in now.
        editWithNewAvatar(signIn("13800000020"));
        System.out.println("T100 " + System.currentTimeMillis());
        UserInfo me = signIn("13800000021");
        System.out.println("T101 " + System.currentTimeMillis());
        Activity edit = editWithNewAvatar(me);
        System.out.println("T102 " + System.currentTimeMillis());
        String url = Store.get("user", me.getId()).getString("headerImgUrl");
        System.out.println("T103 " + System.currentTimeMillis());
        assertTrue(url, url.startsWith(BackendServer.baseUrl() + "files/"));
        System.out.println("T104 " + System.currentTimeMillis());
        JSONObject file = Store.first("file", f -> url.startsWith(BackendServer.baseUrl() + "files/" + f.getLongValue("id") + "/"));
        System.out.println("T105 " + System.currentTimeMillis());
        assertEquals(me.getId(), file.getLongValue("userId"));
        System.out.println("T106 " + System.currentTimeMillis());
        byte[] bytes = (byte[]) file.get("bytes");
        System.out.println("T107 " + System.currentTimeMillis());
        assertEquals(500, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        System.out.println("T108 " + System.currentTimeMillis());
        assertEquals(url, UserDataUtil.getUserInfo().getHeaderImgUrl());
        System.out.println("T109 " + System.currentTimeMillis());

        type(edit, R.id.cet_user_name, "小书虫");
        System.out.println("T111 " + System.currentTimeMillis());
        type(edit, R.id.cet_user_title, "开卷有益");
        System.out.println("T112 " + System.currentTimeMillis());
        click(edit, R.id.rb_sex_female);
        System.out.println("T113 " + System.currentTimeMillis());
        click(edit, R.id.rl_user_birthday);
        System.out.println("T114 " + System.currentTimeMillis());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("T115 " + System.currentTimeMillis());
        ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(1990, 4, 20);
        System.out.println("T116 " + System.currentTimeMillis());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("T117 " + System.currentTimeMillis());
        waitFor(() -> text(edit, R.id.atv_user_birthday).equals("1990-05-20"));
        System.out.println("T118 " + System.currentTimeMillis());
        click(edit, R.id.atv_save);
        System.out.println("T119 " + System.currentTimeMillis());
        waitFor(edit::isFinishing);
        System.out.println("T120 " + System.currentTimeMillis());
        JSONObject stored = Store.get("user", me.getId());
        System.out.println("T121 " + System.currentTimeMillis());
        assertEquals("小书虫", stored.getString("name"));
        System.out.println("T122 " + System.currentTimeMillis());
        assertEquals(2, stored.getIntValue("sex"));
        System.out.println("T123 " + System.currentTimeMillis());
        assertEquals("1990-05-20", stored.getString("birthDay"));
        System.out.println("T124 " + System.currentTimeMillis());

        Activity again = MyTabTest.openMyTab();
        System.out.println("T126 " + System.currentTimeMillis());
        waitFor(() -> text(again, R.id.atv_my_name).equals("小书虫"));
        System.out.println("T127 " + System.currentTimeMillis());
    }
}
