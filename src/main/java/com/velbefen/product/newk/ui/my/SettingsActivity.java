/*
 * Presents the account settings screen: each row opens another screen, the help row opens a web
 * page, and the logout row asks for confirmation before signing out. initView looks up the views,
 * runs initData, and then attaches the listeners, so every listener relies on a field found just
 * before it. A static instance field holds the live screen, and most click handlers pass it as the
 * context for the screens they start. onDestroy clears that field. Page timing is reported to
 * MobclickAgent between onResume and onPause.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.activity.WebActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.ui.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy, so getInstance() returns this screen only while it
     * is alive and null otherwise.
     */
    public static SettingsActivity instance;

    public static SettingsActivity getInstance() {
        return instance;
    }

    // View
    private ImageView ivBack;

    private AdlTextView atvBindPhone;
    private AdlTextView atvChangePwd;

    private AdlTextView atvFeedBack;

    private AdlTextView atvHelpCenter;
    private AdlTextView atvContactUs;
    private AdlTextView atvAboutUs;
    private RelativeLayout rlAboutProduct;

    private AdlTextView atvLogout;

    /**
     * Takes a plain Context rather than an Activity and builds an explicit intent for this class
     * with no extras.
     */
    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, SettingsActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(View view) {
        // Published before the listeners are wired, because the click handlers call getInstance()
        // to get their context.
        instance = this;
        // The fields must be found before initViewEvent attaches listeners, or the
        // setOnClickListener calls would run on null fields.
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.atvBindPhone = (AdlTextView) findViewById(R.id.atv_bind_phone);
        this.atvChangePwd = (AdlTextView) findViewById(R.id.atv_change_pwd);
        this.atvFeedBack = (AdlTextView) findViewById(R.id.atv_feed_back);
        this.atvHelpCenter = (AdlTextView) findViewById(R.id.atv_help_center);
        this.atvContactUs = (AdlTextView) findViewById(R.id.atv_contact_us);
        this.atvAboutUs = (AdlTextView) findViewById(R.id.atv_about_us);
        this.rlAboutProduct = (RelativeLayout) findViewById(R.id.rl_about_product);
        this.atvLogout = (AdlTextView) findViewById(R.id.atv_logout);
    }

    private void initData() {

    }

    private void initViewEvent() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.atvBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneActivity.startActivity(SettingsActivity.getInstance());
            }
        });
        this.atvChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwdActivity.startActivity(SettingsActivity.getInstance());
            }
        });
        this.atvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.startActivity(SettingsActivity.getInstance());
            }
        });
        this.atvHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppUtils.convertAbsUrl turns the relative BaseConstant.HELPER_PAGE into an
                // absolute URL for the in-app web screen, and the literal here is the title it
                // shows.
                WebActivity.open(SettingsActivity.this, "常见问题", AppUtils.convertAbsUrl(BaseConstant.HELPER_PAGE));
            }
        });
        this.atvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.startActivity(SettingsActivity.getInstance());
            }
        });
        this.atvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.startActivity(SettingsActivity.getInstance());
            }
        });
        this.rlAboutProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.atvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is signed out until the user confirms, and the cancel action leaves the
                // screen as it is.
                AdlAlertDialogHelper.createConfirmDialog(getInstance(), "您确定要退出当前账号？", "退出", "取消", new AdlAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        // The order is fixed: first log out of the NIM AuthService, then run the
                        // inherited needLogin step, then finish the activity returned by
                        // MainActivity.getInstance().
                        NIMClient.getService(AuthService.class).logout();
                        needLogin();
                        MainActivity.getInstance().finish();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, which matches the onPageEnd call in onPause, so
        // the two calls bracket one visit.
        MobclickAgent.onPageStart(SettingsActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SettingsActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points at this object, so the destruction
        // of an older SettingsActivity cannot wipe a newer one that has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
