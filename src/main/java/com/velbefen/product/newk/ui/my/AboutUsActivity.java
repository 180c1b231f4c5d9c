/*
 * Shows the "about us" page with a back button and the app's version name. The base-class hook
 * initView first finds the views, then writes the version text, then wires the back button; that
 * order matters because initData writes into a view found in the step before it. Analytics page
 * tracking starts in onResume and ends in onPause.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 **/
public class AboutUsActivity extends AppBaseActivity {

    /**
     * Static handle to the most recently created page. It is set in initView and cleared when that
     * page is destroyed.
     */
    public static AboutUsActivity instance;
    private ImageView btnBack;
    private AdlTextView atvProductVersion;//产品版本


    public static AboutUsActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, AboutUsActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Makes the status bar transparent and switches its text colour to suit the page's light
        // background.
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(View view) {
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        atvProductVersion = (AdlTextView) findViewById(R.id.atv_product_version);
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        // Shows, for example, "版本信息：" followed by the value from AppUtils.getVersionName.
        atvProductVersion.setText("版本信息：" + AppUtils.getVersionName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so each visit is recorded as one page view under the
        // class's simple name.
        MobclickAgent.onPageStart(AboutUsActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AboutUsActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the handle only if it still points to this page, so that destroying an older page
        // late does not wipe the handle of a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
