/*
 * Shows a dropdown sheet of IM actions from one shared instance: face-to-face team creation,
 * nearby friends, add friend and scan. Each show builds a fresh Dialog and content view and
 * offsets the content by the anchor view's measured height. Tapping the background dismisses the
 * sheet. Each entry starts its activity with the context given to show, then dismisses. The
 * dismiss listener clears the held dialog, view and context only if the dismissed dialog is still
 * the current one, so an older dialog closing late does not wipe a newer one's state.
 */
package com.velbefen.product.newk.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.ScreenUtils;
import com.velbefen.product.newk.im.activity.FaceToFaceCreateTeamActivity;
import com.velbefen.product.newk.im.activity.FindFriendActivity;
import com.velbefen.product.newk.im.activity.NearFriendActivity;
import com.velbefen.product.newk.ui.ScanCode.ScanActivity;

public class AdlImMoreItemDialog {
    private static AdlImMoreItemDialog instance = null;
    private Context mContext;
    private Dialog dialog;
    private View inflate;

    /**
     * Created on the first call and reused afterwards. Each show overwrites the dialog, view and
     * context fields.
     */
    public static AdlImMoreItemDialog getInstance() {
        if (instance == null) {
            instance = new AdlImMoreItemDialog();
        }
        return instance;
    }

    public void show(Context context, View src) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.adl_im_more_item, null);
        // 初始化控件
        initDialog();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content starts below a band equal to the anchor's measured height. This is 0 if the
        // anchor has not been measured yet.
        layoutParams.topMargin = src.getMeasuredHeight();
        dialog.setContentView(inflate, layoutParams);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.RIGHT);
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window is stretched to the full screen width reported by ScreenUtils.
        lp.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        // This captures the dialog being shown so the listener can tell whether show has since
        // replaced the field.
        final Dialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                    inflate = null;
                    mContext = null;
                }
            }
        });
        dialog.show();

    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void initDialog() {
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        inflate.findViewById(R.id.atv_im_more_face_create_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is still set here because the activity starts before hideDialog
                // triggers the clearing listener.
                FaceToFaceCreateTeamActivity.startActivity(mContext);
                hideDialog();
            }
        });
        inflate.findViewById(R.id.atv_im_more_near_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearFriendActivity.startActivity(mContext);
                hideDialog();
            }
        });
        inflate.findViewById(R.id.atv_im_more_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFriendActivity.startActivity(mContext);
                hideDialog();
            }
        });
        inflate.findViewById(R.id.atv_im_more_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is copied before hideDialog, because dismissal nulls mContext while
                // the permission callback may run later.
                final Context context = mContext;
                PermissionUtil.getPermissionCamera(new PermissionUtil.OnGetPermissionFinishListener() {
                    @Override
                    public void onFinish() {
                        ScanActivity.startActivity(context);
                    }
                });
                hideDialog();
            }
        });
    }
}
