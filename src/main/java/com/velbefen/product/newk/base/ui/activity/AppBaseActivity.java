package com.velbefen.product.newk.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.upgrade.CustomDialogActivity;
import com.velbefen.product.newk.base.upgrade.UpgradeService;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.bumptech.glide.Glide;
import com.dyhdyh.widget.loadingbar.LoadingBar;

import java.util.HashMap;

import retrofit2.Retrofit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity that fills in BaseActivity's setup hooks with defaults and adds shared helpers for
 * views, loading overlays, fragment swapping, version checks and forced re-login. Network access
 * goes through the shared Retrofit instance and default params held by AppTools. needUpgrade and
 * needLogin react to server signals, and both use global flags in BaseConstant so that concurrent
 * triggers open only one upgrade check or login screen.
 */
public abstract class AppBaseActivity extends BaseActivity {

    public View getRootView() {
        return mContextView;
    }

    /**
     * 设置基本样式
     */
    @Override
    protected void setUIInit() {
        // These fields are read by BaseActivity during setup, so they must be assigned here rather
        // than later in the lifecycle.
        statusBarColor = R.color.colorPrimaryDark;
        isSetStatusBar = true;//是否要设置顶部颜色
        mAllowFullScreen = false;//是否为全屏
        /**
         * 屏幕方向设置
         * SCREEN_ORIENTATION_UNSPECIFIED 未指定方向，系统会自动判断方向。沿用上一个activity的方向
         * SCREEN_ORIENTATION_LANDSCAPE 横屏显示
         * SCREEN_ORIENTATION_PORTRAIT 竖屏显示
         * SCREEN_ORIENTATION_BEHIND 沿用下面的Activity的显示方向
         * SCREEN_ORIENTATION_SENSOR 根据物理感应器设定为有4个方向（横屏、竖屏及转180°后的横竖屏）
         * SCREEN_ORIENTATION_NOSENSOR 完全忽略感应器，显示方向与物理感应器无关，不同的机器不一样，忽略各个方向，一般是按照竖屏方向显示
         * SCREEN_ORIENTATION_SENSOR_LANDSCAPE 表示横屏（由物理感应器方向决定显示上下  横。）
         * SCREEN_ORIENTATION_SENSOR_PORTRAI 竖屏（可自动识别反向）
         * 应作用在Activity布局显示
         */
        isAllowScreenRoate = true;//是否允许多方向旋转

    }


    /**
     * 加载初始化参数
     *
     * @param parms
     */
    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * 加载主要逻辑
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {
    }

    /**
     * 加载控件监听
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {

    }

    /**
     * Returns the shared app-wide instance rather than building one per activity.
     */
    public Retrofit getRetrofit() {
        return AppTools.getRetrofit();
    }

    public HashMap<String, Object> getDefaultParams() {
        return AppTools.getDefaultParams();
    }

    /**
     * Wrapping the base context lets Calligraphy apply its font settings to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setViewText(int viewId, String text) {
        setViewText(viewId, text, false);
    }

    /**
     * Looks up the view by id and sets its text if it is a text view of some kind. An id that is
     * missing or names another view type is silently ignored.
     */
    public void setViewText(int viewId, String text, boolean focus) {
        View view = this.findViewById(viewId);
        // EditText is tested first because it is also a TextView and needs the extra cursor
        // handling below.
        if (view instanceof EditText) {
            EditText tv = (EditText) view;
            tv.setText(text);
            // Moves the cursor to the end of the new text, but only if focus is requested or the
            // field already has focus. For example, setting "abc" places the caret at index 3.
            if (focus || tv.hasFocus()) {
                Editable etext = tv.getText();
                Selection.setSelection(etext, etext.length());
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
        } else if (view instanceof RadioButton) {
            RadioButton tv = (RadioButton) view;
            tv.setText(text);
        }
    }

    /**
     * Returns null when the id is not found or the view is not a TextView.
     */
    public String getViewText(int viewId) {
        View view = this.findViewById(viewId);
        String s = null;
        // EditText extends TextView, so this branch also reads edit fields.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            s = tv.getText().toString();
        } else if (view instanceof EditText) {
            EditText tv = (EditText) view;
            s = tv.getText().toString();
        }
        return s;
    }

    /**
     * EditText获取焦点
     */
    public void requestFocus(EditText editText) {
        // Enabling focus in touch mode is needed, or requestFocus fails while the device is in
        // touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * The view must be an ImageView or the cast throws. The placeholder resource shows until Glide
     * finishes loading the URL.
     */
    public void setImageUrl(int viewId, String url, int defaultResourceId) {
        ImageView imageView = (ImageView) findViewById(viewId);
        Glide.with(this).load(url).placeholder(defaultResourceId).into(imageView);
    }

    /**
     * Inflates the loading layout without a parent and writes msg into its message view before
     * showing it over the window.
     */
    public void showLoading(String msg) {
        View view = getLayoutInflater().inflate(R.layout.loading_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(msg);
        showLoading(null, view);
    }

    public void showLoading() {
        showLoading(null, getLayoutInflater().inflate(R.layout.loading_layout, null));
    }

    /**
     * With a parent, the library's default bar is shown on it and loadingView is ignored. With no
     * parent, loadingView is shown over the whole window's decor view.
     */
    public void showLoading(View mParent, View loadingView) {
        if (mParent != null) {
            LoadingBar.show(mParent);
        } else {
            LoadingBar.show(this.getWindow().getDecorView(), loadingView, null);
        }
    }

    @Override
    public void hideLoading() {
        hideLoading(null);
    }

    /**
     * Mirrors showLoading: it cancels on the given parent or on the decor view. Any exception from
     * cancelling, such as when nothing is showing, is swallowed.
     */
    public void hideLoading(View mParent) {
        try {
            if (mParent != null) {
                LoadingBar.cancel(mParent);
            } else {
                LoadingBar.cancel(this.getWindow().getDecorView());
            }
        } catch (Exception e) {
        }
    }
    public void cancelAll() {
        LoadingBar.cancelAll();
    }
    public void close() {
    }


    public void checkNewVersion() {
        // The global flag is set before the request goes out, so later calls do nothing while it
        // stays true, even from other activities.
        if (!BaseConstant.IS_SHOW_UPGRADE) {
            BaseConstant.IS_SHOW_UPGRADE = true;//进入升级模式
            HttpParams params = new HttpParams();
            params.put("token", ACacheUtils.getToken());
            params.put("os", "android");
            params.put("osVersion", Build.VERSION.SDK_INT);
            params.put("appVersion", BaseConstant.VERSION);
            params.put("apiVersion", BaseConstant.API_VERSION);
            // Failures while building or starting the check are logged instead of crashing the
            // activity. The flag stays set either way.
            try {
                VersionParams.Builder builder = new VersionParams.Builder()
                        .setRequestUrl(AppUtils.convertAbsUrl(BaseConstant.APP_LAST_VERSION))
                        .setRequestMethod(HttpRequestMethod.POSTJSON)
                        .setService(UpgradeService.class)
                        .setCustomDownloadActivityClass(CustomDialogActivity.class)
                        .setRequestParams(params);
                // The library posts the params as JSON, then hands the result to UpgradeService
                // and shows CustomDialogActivity for the download.
                AllenChecker.startVersionCheck(this, builder.build());
            } catch (Exception ex) {
                LogUtil.e(TAG, "checkNewVersion: ", ex);
            }
        }
    }

    @Override
    public void needUpgrade() {
        super.needUpgrade();
        checkNewVersion();
    }


    /**
     * Always drops the stored token and closes this activity. The login screen opens only for the
     * first caller, because the global flag blocks repeats.
     */
    @Override
    public void needLogin() {
        ACacheUtils.clearToken();
        if (!BaseConstant.IS_LOGIN) {
            BaseConstant.IS_LOGIN = true;//进入登录模式
            Intent intent = new Intent(this, AppListener.loginClass);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //此Activity在栈内复用时不会再创建，而是回调这个方法
    }

    /**
     * Replaces whatever is in the container with the given fragment and returns that same
     * fragment. Allowing state loss avoids the exception a normal commit throws after state is
     * saved. Other commit errors are swallowed.
     */
    protected Fragment switchContent(Fragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace current fragment by the new one
        fragmentTransaction.replace(containerId, fragment);
        // Commit changes
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        return fragment;
    }
}
