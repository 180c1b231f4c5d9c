// Stand-in for an AMap navigation helper: inflates the SDK's layouts and hands out its resources.
package com.amap.api.col.ln3;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.AppUtils;

/**
 * The SDK's resources are the app's here. The SDK's own layouts (its resource bundle is not shipped)
 * are built in code under the ids its panels pass, with the views and ids that they look up.
 */
public final class if_ {

    public static View a(Context context, int layoutId, ViewGroup root) {
        LinearLayout layout = new LinearLayout(context);
        if (layoutId == 2130903055) {
            // the guidance panel of hy: turn image, two alternative rows, speed button, remaining time/distance
            add(layout, new ImageView(context), R.string.capture_video_size_in_mb);
            row(add(layout, new RelativeLayout(context), R.string.character_counter_pattern), R.string.chat_setting, R.string.chat, R.string.choose);
            row(add(layout, new RelativeLayout(context), R.string.connect_vedio_device_fail), R.string.contact_selector, R.string.copy_has_blank, R.string.create);
            add(layout, new Button(context), R.string.click_set);
            row(layout, 0, R.string.clear_msg_history_success, R.string.clear_index, R.string.clear_empty);
        } else if (layoutId == 2130903056) {
            // the compact guidance panel of hz: two alternative rows and an extra image
            row(add(layout, new RelativeLayout(context), R.string.custom_notification), R.string.create_team, R.string.create_team_activity, R.string.create_team_failed, R.string.create_team_success);
            row(add(layout, new RelativeLayout(context), R.string.create_normal_team), R.string.delete_success, R.string.delete_has_blank, R.string.copyright, R.string.delete_system_message);
            add(layout, new ImageView(context), R.string.create_advanced_team);
        } else if (layoutId == R.mipmap.logo_round) {
            // the loading view of hx: one image
            FrameLayout loading = new FrameLayout(context);
            add(loading, new ImageView(context), R.string.avchat_network_grade_1).setImageResource(android.R.drawable.ic_popup_sync);
            return loading;
        } else {
            return LayoutInflater.from(context).inflate(layoutId, root);
        }
        return layout;
    }

    public static Resources a() {
        return AppUtils.getContext().getResources();
    }

    private static <T extends View> T add(ViewGroup parent, T view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }

    /** An image (if imageId is not 0) and the texts, in the parent. */
    private static void row(ViewGroup parent, int imageId, int... textIds) {
        if (imageId != 0) {
            add(parent, new ImageView(parent.getContext()), imageId);
        }
        for (int id : textIds) {
            add(parent, new TextView(parent.getContext()), id);
        }
    }
}
