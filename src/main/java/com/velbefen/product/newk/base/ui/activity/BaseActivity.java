/*
 * Base activity that fixes the setup order in onCreate, so subclasses only fill in hooks. It sends
 * every click it receives as a listener to widgetClick. It also gives default reactions to server
 * signals: needLogin opens the registered login screen and finishes, while the upgrade hooks only
 * log. Window flags come from fields the subclass sets in setUIInit, which is why that hook runs
 * before the window is set up.
 */
package com.velbefen.product.newk.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.utils.LogUtil;

/**
 * 界面模板：onCreate 里依次执行
 * setUIInit -> 窗口样式 -> initParms(getIntent().getExtras()) -> bindLayout -> setContentView(mContextView)
 * -> initView(mContextView) -> doBusiness(this)。
 * 接口回调（AdlCallback）通过 needLogin / needUpgrade / mustUpgrade / hideLoading 通知界面。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the simple name of the concrete subclass, not of BaseActivity.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 界面的根View
     */
    protected View mContextView = null;

    /**
     * 状态栏颜色（颜色资源id）
     */
    protected int statusBarColor = 0;
    /**
     * 是否设置状态栏颜色
     */
    protected boolean isSetStatusBar = true;
    /**
     * 是否全屏
     */
    protected boolean mAllowFullScreen = false;
    /**
     * 是否允许旋转屏幕，不允许时固定竖屏
     */
    protected boolean isAllowScreenRoate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        // Must come first, because initWindow reads the fields this hook sets.
        setUIInit();
        initWindow();
        // getExtras() returns null when the intent has no extras, so initParms may receive null.
        initParms(getIntent().getExtras());
        // Inflated without a parent, so layout params declared on the root element are not
        // applied. mContextView is set before initView and doBusiness run.
        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContextView);
        initView(mContextView);
        doBusiness(this);
    }

    private void initWindow() {
        Window window = getWindow();
        if (mAllowFullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A colour is only applied when a colour resource id was set; 0 means none.
        if (isSetStatusBar && statusBarColor != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
        // When rotation is allowed, the orientation from the manifest is left unchanged.
        if (!isAllowScreenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 设置界面样式（状态栏、全屏、旋转），在加载布局之前执行
     */
    protected abstract void setUIInit();

    /**
     * 读取启动参数，可能为null
     */
    public abstract void initParms(Bundle parms);

    /**
     * 布局资源id
     */
    public abstract int bindLayout();

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 业务逻辑
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 控件点击
     */
    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        // Subclasses register this activity as the click listener, and every such click ends up in
        // widgetClick.
        widgetClick(v);
    }

    /**
     * 关闭加载中提示
     */
    public abstract void hideLoading();

    /**
     * 登录失效：打开登录界面并关闭当前界面
     */
    public void needLogin() {
        // With no login class registered, the screen still finishes.
        if (AppListener.loginClass != null) {
            startActivity(new Intent(this, AppListener.loginClass));
        }
        finish();
    }

    /**
     * 服务器提示有新版本（不强制）
     */
    public void needUpgrade() {
        LogUtil.i(TAG, "needUpgrade");
    }

    /**
     * 服务器提示必须升级：走版本检查，是否强制由版本信息决定
     */
    public void mustUpgrade() {
        LogUtil.i(TAG, "mustUpgrade");
        // The base reaction to a forced upgrade is the same as to an optional one; a subclass must
        // override to tell them apart.
        needUpgrade();
    }
}
