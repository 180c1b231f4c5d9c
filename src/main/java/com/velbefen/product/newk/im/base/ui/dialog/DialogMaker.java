/*
 * Keeps at most one progress dialog in a static field: showing one first closes the previous one,
 * and closing is always carried out on the main thread.
 */
package com.velbefen.product.newk.im.base.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 全局唯一的等待对话框
 */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        // A finishing Activity cannot show a window, so null is returned, and callers must allow
        // for that.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        progressDialog = new ProgressDialog(context);
        // A null or empty message falls back to the default waiting text.
        progressDialog.setMessage(TextUtils.isEmpty(message) ? "请稍候..." : message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 网络回调可能不在主线程，关闭统一放到主线程
     */
    public static void dismissProgressDialog() {
        // Off the main thread, the call is reposted to the main looper and returns, so the dialog
        // is closed later rather than at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            return;
        }
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // 所在页面已销毁
        }
        // Cleared even when dismiss threw, so the next show starts from an empty field.
        progressDialog = null;
    }
}
