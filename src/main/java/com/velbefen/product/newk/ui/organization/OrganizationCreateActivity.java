/*
 * Shows the create-organization entry screen. Its back button closes it. Its create button opens
 * OrganizationEditActivity and then finishes this screen, so backing out of the edit screen does
 * not return here. A static instance is kept from initView until onDestroy. Page analytics start
 * in onResume and end in onPause.
 */
package com.velbefen.product.newk.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建机构
 */
public class OrganizationCreateActivity extends AppBaseActivity {

    /**
     * Assigned in initView and cleared in onDestroy only while it still refers to this object, so
     * a newer screen keeps its reference.
     */
    public static OrganizationCreateActivity instance;
    private Handler handler = null;

    public static OrganizationCreateActivity getInstance(){return instance;}
    public OrganizationCreateActivity() {}

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, OrganizationCreateActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {

        //设置状态栏透明，设置状态栏文字颜色
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this,true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_organization_create;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.atv_create_my_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance() returns this activity, set earlier in initView. Calling finish
                // after the start removes this screen from the back stack.
                OrganizationEditActivity.startActivity(OrganizationCreateActivity.getInstance());
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the simple class name and closed by the matching end call in
        // onPause.
        MobclickAgent.onPageStart(OrganizationCreateActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrganizationCreateActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
