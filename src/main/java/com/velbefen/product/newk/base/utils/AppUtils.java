/*
 * Collects app-wide helpers that rely on a global Context: share-result toasts, version lookup,
 * status bar styling and building full server links. getContext supplies the Context used by the
 * share listener, the package lookup and ScreenUtils. immersionTransparent and setBarTextColor
 * both read and rewrite the decor view's system UI flags, so each keeps the bits the other has
 * set. Both URL helpers go through joinUrl.
 */
package com.velbefen.product.newk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.AppBaseContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 应用级工具：全局Context、版本信息、状态栏样式、链接拼接
 */
public class AppUtils {
    /**
     * 微信API，由Application注册后赋值
     */
    public static IWXAPI wxApi;

    /**
     * 通用的分享结果提示
     */
    public static UMShareListener umShareListener = new UMShareListener() {
        // Nothing is shown when sharing starts; only the success, failure and cancel outcomes show
        // a toast.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                // The error message is only written to the log; the user sees the generic failure
                // toast.
                LogUtil.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 应用的全局Context
     */
    public static Context getContext() {
        return AppBaseContext.app;
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = getContext();
            // Flag 0 requests only the basic package info, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException becomes null, which getVersionName and getVersionCode turn
            // into "" and 0.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本名，取不到时为""
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时为0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 沉浸式状态栏：状态栏透明
     *
     * @param activity
     * @param isImmersion true时内容延伸到状态栏下面；false时内容从状态栏下方开始
     */
    public static void immersionTransparent(Activity activity, boolean isImmersion) {
        Window window = activity.getWindow();
        // Clearing the translucent flag stops the system from drawing its own tinted bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Starting from the current flags keeps bits set elsewhere, such as the light status bar
        // bit from setBarTextColor.
        int flags = decorView.getSystemUiVisibility();
        if (isImmersion) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only LAYOUT_FULLSCREEN is cleared here; LAYOUT_STABLE stays set if an earlier call
            // added it.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏文字颜色
     *
     * @param activity
     * @param isDark true为深色文字，false为浅色文字
     */
    public static void setBarTextColor(Activity activity, boolean isDark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isDark) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks the system for dark status bar icons and text,
            // which suits a light bar background.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 服务器上的相对路径转为完整链接
     */
    public static String convertAbsUrl(String path) {
        return joinUrl(BaseConstant.SERVER_URL, path);
    }

    /**
     * 分享页面的相对路径转为完整链接
     */
    public static String convertShareUrl(String path) {
        return joinUrl(BaseConstant.SHARE_SERVER_URL, path);
    }

    /**
     * 拼接基础链接和路径，两者之间只保留一个"/"；已是完整链接的路径原样返回
     */
    private static String joinUrl(String base, String path) {
        // A null path is treated as empty, which returns just the base without its trailing slash.
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (base == null) {
            base = "";
        }
        // One trailing slash is dropped here and one leading slash is added below, so base "S/"
        // with path "img/1.png" or "/img/1.png" both give "S/img/1.png".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }
}
