/*
 * Hub screen for activity management: four rows open activity creation, the activity list, the
 * task approval list, or, for invitations, only a toast. The back arrow finishes the screen.
 * initView(View) binds the views before attaching handlers, because the handlers are set on those
 * fields.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class ActivityManagerActivity extends AppBaseActivity {

    private ImageView ivBack;

    private LinearLayout llPublishActivity;
    private LinearLayout llActivityList;
    private LinearLayout llActivityReview;
    private LinearLayout llInvitation;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ActivityManagerActivity.class);
        baseActivity.startActivity(intent);
    }


    @Override
    public void initParms(Bundle parms) {

        // Makes the status bar transparent and sets its text color, the same as on the other
        // activity screens.
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_manager;
    }

    @Override
    public void initView(View view) {
        // initView() must run first, because initViewEvent dereferences the view fields it fills.
        initView();
        initData();
        initViewEvent();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);

        llPublishActivity = (LinearLayout) findViewById(R.id.ll_publish_activity);
        llActivityList = (LinearLayout) findViewById(R.id.ll_activity_list);
        llActivityReview = (LinearLayout) findViewById(R.id.ll_activity_review);
        llInvitation = (LinearLayout) findViewById(R.id.ll_invitation);
    }


    private void initData() {

    }

    private void initViewEvent() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llPublishActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCreateActivity.startActivity(ActivityManagerActivity.this);
            }
        });

        llActivityList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityListActivity.startActivity(ActivityManagerActivity.this);
            }
        });

        llActivityReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTaskApproveListActivity.startActivity(ActivityManagerActivity.this);
            }
        });

        llInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation row opens no screen; it only shows a long toast with the row's
                // name.
                Toast.makeText(ActivityManagerActivity.this, "活动邀请", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is tracked under the class's simple name, and onPause closes the same page
        // name.
        MobclickAgent.onPageStart(ActivityManagerActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityManagerActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
