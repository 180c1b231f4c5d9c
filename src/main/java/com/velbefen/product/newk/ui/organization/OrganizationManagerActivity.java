/*
 * Shows the signed-in user's own organization profile and links to screens for editing it, listing
 * its fans, creating articles and managing articles. initView publishes this activity through the
 * static instance field and attaches the click handlers. Each onResume reloads the organization
 * from OrgDataUtil and fills the views, so changes made on the edit screen appear when the user
 * comes back. onResume and onPause also report page timing to Umeng analytics. onDestroy clears
 * the shared static reference only when it still points at this activity.
 */
package com.velbefen.product.newk.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.ui.article.ArticleCreateActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 机构管理
 */

public class OrganizationManagerActivity extends AppBaseActivity {
    /**
     * Static reference that initView sets and onDestroy clears. The click handlers pass it as the
     * Context when they start other screens.
     */
    public static OrganizationManagerActivity instance;
    private Handler  handler = null;

    //我的机构信息
    private Organization myOrg;

    /**
     * Returns null before initView has run or after this activity has been destroyed.
     */
    public static OrganizationManagerActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, OrganizationManagerActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_organization_manager;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // Assigned here so that getInstance(), which the click handlers use, returns this
        // activity. Opening a newer copy of this screen overwrites the field.
        instance = this;
        initView();
        initEvent();
    }

    private void initView() {

    }

    /**
     * Fetches the organization from OrgDataUtil and fills the header image and text fields. When
     * no organization is found, myOrg stays null and the views keep their layout defaults.
     * onResume calls this method, so values edited on other screens are refreshed.
     */
    private void initData() {
        myOrg = OrgDataUtil.getMyOrg();
        if (myOrg != null) {
            ImageView ivOrgHeader = (ImageView) findViewById(R.id.iv_org_header);
            AdlTextView atvOrgName = (AdlTextView) findViewById(R.id.atv_org_name);
            AdlTextView atvOrgTitle = (AdlTextView) findViewById(R.id.atv_org_title);
            AdlTextView atvOrgFansCount = (AdlTextView) findViewById(R.id.atv_my_fans);
            AdlTextView atvOrgClassCount = (AdlTextView) findViewById(R.id.atv_my_class);
            AdlTextView atvOrgNote = (AdlTextView) findViewById(R.id.atv_org_note);
            AdlTextView atvOrgAddress = (AdlTextView) findViewById(R.id.atv_org_address);
            // Loads the header image with full disk caching and a circular crop. The default
            // organization drawable is shown both while the image loads and when the load fails.
            Glide.with(AppUtils.getContext())
                    .load(myOrg.getHeaderImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_organization_header)
                    .error(R.drawable.sx_default_organization_header)
                    .transform(new GlideCircleTransform(AppUtils.getContext()))
                    .crossFade()
                    .into(ivOrgHeader);

            atvOrgName.setText(myOrg.getName());
            atvOrgTitle.setText(myOrg.getTitle());
            atvOrgFansCount.setText(myOrg.getFansNum());
            // The class count is an int, so it is converted to a String to use the text overload
            // of setText.
            atvOrgClassCount.setText(Integer.toString(myOrg.getClassNum()));
            atvOrgNote.setText(myOrg.getNote());
            atvOrgAddress.setText(myOrg.getAddress());
        }
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.atv_edit).setOnClickListener(new View.OnClickListener() {  //编辑
            @Override
            public void onClick(View v) {
                OrganizationEditActivity.startActivity(OrganizationManagerActivity.getInstance());
            }
        });

        findViewById(R.id.ll_my_fans).setOnClickListener(new View.OnClickListener() {  //粉丝列表
            @Override
            public void onClick(View v) {
                MyFansListActivity.startActivity(getInstance());
            }
        });
        findViewById(R.id.ll_my_class).setOnClickListener(new View.OnClickListener() {  //我的教室列表
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.ll_publish_article).setOnClickListener(new View.OnClickListener() {  //发布文章
            @Override
            public void onClick(View v) {
                ArticleCreateActivity.startActivity(OrganizationManagerActivity.getInstance());
            }
        });

        findViewById(R.id.ll_my_article).setOnClickListener(new View.OnClickListener() {  //文章管理列表
            @Override
            public void onClick(View v) {
                // Reads myOrg as loaded by the most recent onResume. The two trailing arguments
                // are passed to OrganizationDetailActivity unchanged.
                OrganizationDetailActivity.startActivity(OrganizationManagerActivity.getInstance(), myOrg.getId(), 0L, 3);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, and both use the simple class
        // name as the key.
        MobclickAgent.onPageStart(OrganizationManagerActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // Runs on every resume, so the screen always shows the latest stored organization.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrganizationManagerActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Destroying an older copy must not null out a newer copy that has already replaced the
        // static reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
