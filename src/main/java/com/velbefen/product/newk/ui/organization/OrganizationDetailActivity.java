/*
 * Shows one organization's detail page: a header, an activity panel, a wrapping grid of classes
 * and a paged article list, all stacked in one nested scroll view. initView(View) records the
 * shared instance, finds the views, then initData sends separate requests for the organization,
 * its activity, the user's team list and the first class page; the organization reply then fills
 * both headers and asks for the first article page. A scroll listener shows or hides a floating
 * header, keeps a four-tab nav in step with the visible section, and loads more articles at the
 * bottom. Follow, share and join actions run through dialogs or requests whose callbacks update
 * orgData and both header copies.
 */
package com.velbefen.product.newk.ui.organization;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;
import com.velbefen.product.newk.im.contact.core.item.ContactItem;
import com.velbefen.product.newk.im.contact.core.provider.TeamDataProvider;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.model.ActivityClass;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.ActivityEntryActivity;
import com.velbefen.product.newk.ui.article.adapter.ArticleListAdapter;
import com.velbefen.product.newk.ui.widgets.AdlActivityDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class OrganizationDetailActivity extends AppBaseActivity {
    /**
     * These keys are written by startActivity and read back by initParms, so the extra names on
     * both sides always match.
     */
    private static String TAB_INDEX = "tabIndex";
    private static String ORGANIZATION_ID = "organizationId";
    private static String ACTIVITY_ID = "activityId";

    /**
     * This holds the page last created or resumed, so the page in front. Callbacks, dialogs and
     * share actions use it as their context.
     */
    public static OrganizationDetailActivity instance;
    public static OrganizationDetailActivity getInstance () {
        return instance;
    }

    /**
     * Passes the ids and the starting tab as extras. An activityId of 0 or less makes initData
     * look the activity up by organization instead. tabIndex must be the index of a child in each
     * nav row, because changeSelectMenu and initNavEvent use getChildAt(tabIndex).
     */
    public static void startActivity(Context context, long organizationId, long activityId, int tabIndex) {
        Intent intent = new Intent(context, OrganizationDetailActivity.class);
        intent.putExtra(ORGANIZATION_ID, organizationId);
        intent.putExtra(ACTIVITY_ID, activityId);
        intent.putExtra(TAB_INDEX, tabIndex);
        context.startActivity(intent);
    }

    /**
     * organizationId and activityId stay 0, and tabIndex stays 0, when the matching extra is
     * absent.
     */
    private long organizationId;
    private long activityId;
    private int tabIndex = 0;

    @Override
    public void initParms(Bundle parms) {
        if(parms != null){
            if(parms.containsKey(ORGANIZATION_ID)){
                organizationId = parms.getLong(ORGANIZATION_ID);
            }
            if(parms.containsKey(ACTIVITY_ID)){
                activityId = parms.getLong(ACTIVITY_ID);
            }
            if(parms.containsKey(TAB_INDEX)){
                tabIndex = parms.getInt(TAB_INDEX);
            }
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_organization_detail;
    }

    /**
     * Created on the thread that runs initView(View). attentionResult and refreshPage post their
     * work through it, so that work runs on this thread.
     */
    private Handler handler = null;
    @Override
    public void initView(View view) {
        handler = new Handler();
        // This is set before the inner initView, because that method passes getInstance() to the
        // activity panel and every request callback built in initData takes getInstance() as its
        // context.
        instance = this;
        // Order matters here. initView finds the views and reads the offsets, initData's callbacks
        // write into dataAdapter and the views, and initViewEvent needs both nav rows and both top
        // bars to exist already.
        initView();
        initData();
        initViewEvent();
    }

    private RelativeLayout rlOrganizationDetailTop;
    private LinearLayout llOrganizationDetailTop;

    private LinearLayout llOrganizationDetailTopNav;
    private LinearLayout llOrganizationDetailTopFloatNav;

    private NestedScrollView nsvOrganizationDetail;
    private RelativeLayout rlOrganizationBlurb;
    private LinearLayout llOrganizationClass;
    private LinearLayout llOrganizationArticle;
    private RecyclerView recyclerView;
    private AdlActivityDetail adlActivityDetail;
    private ArticleListAdapter dataAdapter;
    private LinearLayoutManager layoutManager;

    private void initView() {
        nsvOrganizationDetail = (NestedScrollView)findViewById(R.id.nsv_organization_detail);

        rlOrganizationDetailTop = (RelativeLayout)findViewById(R.id.rl_organization_detail_top);
        // The scrolling nav and the floating copy share the id ll_organization_nav, so each is
        // looked up from its own parent. Looking one up on the activity would find only one of
        // them.
        llOrganizationDetailTopNav = (LinearLayout)nsvOrganizationDetail.findViewById(R.id.ll_organization_nav);
        // Threshold in pixels used by the scroll listener: content whose top, less the scroll
        // amount, falls below this counts as under the top bars.
        topNavOffset = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_138);

        llOrganizationDetailTop = (LinearLayout)findViewById(R.id.ll_organization_detail_top);
        llOrganizationDetailTopFloatNav = (LinearLayout)llOrganizationDetailTop.findViewById(R.id.ll_organization_nav);
        // Subtracted from a section's top when a nav tab is clicked, so the jump leaves the
        // section below the header instead of hidden under it.
        navOffset = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_260);

        rlOrganizationBlurb = (RelativeLayout)findViewById(R.id.rl_organization_blurb);
        adlActivityDetail = (AdlActivityDetail)findViewById(R.id.aad_activity_detail);
        adlActivityDetail.setBaseActivity(OrganizationDetailActivity.getInstance());
        llOrganizationClass = (LinearLayout)findViewById(R.id.ll_organization_class);
        llOrganizationArticle = (LinearLayout)findViewById(R.id.ll_organization_article);

        recyclerView = (RecyclerView)llOrganizationArticle.findViewById(R.id.recyclerView);
        // Vertical scrolling is refused so the RecyclerView does not scroll inside the
        // NestedScrollView. Only the outer view scrolls, and its bottom edge is what triggers
        // article paging.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        dataAdapter = new ArticleListAdapter(this);
        recyclerView.setAdapter(dataAdapter);
    }

    private void initViewEvent() {
        // Both top bars hold a back button with the same id, so each is found from its own parent
        // and both close the page.
        ImageView ivBack = (ImageView) rlOrganizationDetailTop.findViewById(R.id.iv_back);
        ImageView ivFloatBack = (ImageView) llOrganizationDetailTop.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        ivFloatBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        initNavEvent();
        // Lead margin in pixels: a section counts as reached a little before its top crosses
        // topNavOffset.
        final int scrollOffset = getResources().getDimensionPixelSize(R.dimen.space_px_dp_30);
        nsvOrganizationDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with the nav's top at 800 and topNavOffset at 300, the floating header
                // appears once scrollY passes 500 and hides again below that, and the status bar
                // styling switches with it.
                if((llOrganizationDetailTopNav.getTop() - scrollY) < topNavOffset){
                    llOrganizationDetailTop.setVisibility(View.VISIBLE);
                    AppUtils.setBarTextColor(getInstance(), true);
                }else{
                    llOrganizationDetailTop.setVisibility(View.GONE);
                    AppUtils.immersionTransparent(getInstance(), false);
                }

                // Sections are tested from the bottom up, so the lowest section already reached
                // wins. Example: with topNavOffset 300, scrollOffset 30, scrollY 1000 and the
                // class list's top at 1200, 1200-1000-30=170<300 selects tab 2, unless the article
                // block is past too. Above the blurb no branch matches and the selection stays as
                // it is.
                if((llOrganizationArticle.getTop() - scrollY - scrollOffset) < topNavOffset ){
                    changeSelectMenu(3);
                }else if( (llOrganizationClass.getTop() - scrollY - scrollOffset) < topNavOffset){
                    changeSelectMenu(2);
                }else if( (adlActivityDetail.getTop() - scrollY - scrollOffset) < topNavOffset){
                    changeSelectMenu(1);
                }else if( (rlOrganizationBlurb.getTop() - scrollY - scrollOffset) < topNavOffset){
                    changeSelectMenu(0);
                }

                // 滚动加载
                if (nsvOrganizationDetail.getScrollY() + nsvOrganizationDetail.getHeight()
                        - nsvOrganizationDetail.getPaddingTop() - nsvOrganizationDetail.getPaddingBottom()
                        == nsvOrganizationDetail.getChildAt(0).getHeight()){
                    // isLoading blocks a second request while one is pending, and isMax stops
                    // paging after a short page. The adapter's last item id is sent as the cursor
                    // for the next page.
                    if(isMax == false && !isLoading){
                       getArticleDataList(dataAdapter.getLastDataId());
                    }
                }
            }
        });
    }

    private int topNavOffset = 0;
    private int navOffset = 0;
    private Organization orgData = null;
    private ApiService apiService;
    private List<AbsContactItem> teamList = new ArrayList<>();
    /**
     * Runs at start and again from refreshPage. The organization, activity and class requests run
     * independently. Articles are requested only after the organization arrives, so the adapter
     * gets the organization through setOrg before any article data. A reply with a non-zero code
     * is ignored and leaves the views as they were.
     */
    private void initData() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", organizationId);
        apiService.getOrgDetail(params).enqueue(new AdlCallback<BaseCallModel<Organization>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Organization>> response) {
                if(response.body().code == 0){
                    orgData = response.body().data;
                    dataAdapter.setOrg(orgData);
                    initTopData();
                    initFloatTopData();
                    initOrgOtherData();
                    // A cursor of 0 asks for the first page, which replaces the adapter data, so a
                    // refresh restarts the article list instead of appending to it.
                    getArticleDataList(0);
                }
            }
        });
        // One callback serves both lookups below. A successful reply with no activity hides the
        // activity panel, and a non-zero code leaves the panel untouched.
        AdlCallback<BaseCallModel<ActivityInfo>> callback = new AdlCallback<BaseCallModel<ActivityInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ActivityInfo>> response) {
                if(response.body().code == 0){
                    if(response.body().data != null){
                        loadActivity(response.body().data);
                    }else{
                        adlActivityDetail.setVisibility(View.GONE);
                    }
                }
            }
        };
        HashMap<String, Object> activityParams = getDefaultParams();
        // A positive activityId selects that activity. Otherwise the organization's id is sent
        // under the columnId key, the same key the article and class requests use for the
        // organization.
        if(activityId > 0){
            activityParams.put("id", activityId);
            apiService.getActivityDetailById(activityParams).enqueue(callback);
        }else{
            activityParams.put("columnId", organizationId);
            apiService.getActivityDetailByOrgId(activityParams).enqueue(callback);
        }
        // A snapshot of the user's teams, taken before the class request is sent. loadOrgClass
        // compares each class against it to decide whether to offer a chat, so it must be filled
        // before any class reply is rendered.
        teamList = TeamDataProvider.provide(null, 131074);
        // Starts the class request chain from the first page.
        getClassList(0);
    }

    private boolean isMax = false;
    /**
     * Set to true when an article request is sent, and cleared in both onSuc and onFail. onSuc
     * clears it before checking the code, so a reply with an error code also re-enables paging.
     */
    private boolean isLoading = false;
    /**
     * lastId is the id of the last article already shown, sent as "id". 0 loads the first page,
     * and any positive id loads the page after it.
     */
    private void getArticleDataList(final long lastId) {
        HashMap<String, Object> classParams = getDefaultParams();
        classParams.put("columnId", organizationId);
        classParams.put("id", lastId);
        isLoading = true;
        apiService.getArticleNextList(classParams).enqueue(new AdlCallback<BaseCallModel<List<Article>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Article>>> response) {
                isLoading = false;
                if(response.body().code == 0 && response.body().data != null){
                    List<Article> dataList = response.body().data;
                    // A short page marks the end of the list. isMax is set to true here and reset
                    // by refreshPage, and the scroll handler checks it before asking for more.
                    if(dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT){
                        isMax = true;
                    }
                    // Example: a refresh calls with 0 and replaces the list. A scroll to the
                    // bottom calls with the adapter's last id, such as 57, and the new page is
                    // appended.
                    if(lastId > 0){
                        dataAdapter.addData(dataList);
                    }else{
                        dataAdapter.setData(dataList);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                isLoading = false;
            }
        });
    }

    /**
     * Set on each class reply just before loadOrgClass, and read there to decide whether to clear
     * the grid.
     */
    private boolean appendClassList = false;
    /**
     * Loads every class page in a chain. Each full page, with at least PAGE_LOAD_DATA_COUNT items,
     * sends the next request with its last item's id as the cursor, and a short page ends the
     * chain. Say the page size is 10 and there are 23 classes: pages of 10, 10 and 3, so three
     * requests. If the count is an exact multiple, the final empty page adds nothing.
     */
    private void getClassList(final long lastId) {
        HashMap<String, Object> classParams = getDefaultParams();
        classParams.put("columnId", organizationId);
        classParams.put("id", lastId);
        apiService.getClassNextListByColumnId(classParams).enqueue(new AdlCallback<BaseCallModel<List<ActivityClass>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityClass>>> response) {
                if(response.body().code == 0 && response.body().data != null){
                    List<ActivityClass> classList = response.body().data;
                    // Taken from this request's own cursor, so the first page always clears the
                    // grid, even on a refresh, and later pages append to it.
                    appendClassList = lastId > 0;
                    loadOrgClass(classList);
                    if(classList.size() >= BaseConstant.PAGE_LOAD_DATA_COUNT){
                        getClassList(classList.get(classList.size() -1).getId());
                    }
                }
            }
        });
    }

    /**
     * Un-styles the tab at the current tabIndex in both nav rows, highlights changeIndex in both,
     * and only then stores the new index. The old index must still be in tabIndex while it is
     * un-styled. Both rows must list their tabs in the same order.
     */
    private void changeSelectMenu(int changeIndex) {
        AdlTextView menuItem = (AdlTextView)llOrganizationDetailTopNav.getChildAt(tabIndex);
        menuItem.setBackgroundResource(R.drawable.bg_border_none);
        menuItem.setTextColor(getResources().getColor(R.color.color535152));
        AdlTextView menuItemFloat = (AdlTextView)llOrganizationDetailTopFloatNav.getChildAt(tabIndex);
        menuItemFloat.setBackgroundResource(R.drawable.bg_border_none);
        menuItemFloat.setTextColor(getResources().getColor(R.color.color535152));

        AdlTextView clickItem = (AdlTextView)llOrganizationDetailTopNav.getChildAt(changeIndex);
        clickItem.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        clickItem.setTextColor(getResources().getColor(R.color.colorFFC500));
        AdlTextView clickItemFloat = (AdlTextView)llOrganizationDetailTopFloatNav.getChildAt(changeIndex);
        clickItemFloat.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        clickItemFloat.setTextColor(getResources().getColor(R.color.colorFFC500));
        tabIndex = changeIndex;
    }

    /**
     * One listener serves the tabs of both nav rows. Each tab's tag holds its child index, and the
     * starting tabIndex is only highlighted here; the page does not scroll to that section.
     */
    private void initNavEvent() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView)v;
                // The tag is the Integer set in the loops below, unboxed here.
                int clickIndex = (int)tvMenu.getTag();  // 获取被点击的导航索引
                // A click on the tab already selected does nothing.
                if(tabIndex != clickIndex){
                    int toY = 0;
                    if(clickIndex == 0){
                        // Example: with the section's top at 1200 and navOffset at 400, the view
                        // scrolls to 800. A tag above 3 leaves toY at 0, which scrolls to the top.
                        toY = rlOrganizationBlurb.getTop() - navOffset;
                    }else if(clickIndex == 1){
                        toY = adlActivityDetail.getTop() - navOffset;
                    }else if(clickIndex == 2){
                        toY = llOrganizationClass.getTop() - navOffset;
                    }else if(clickIndex == 3){
                        toY = llOrganizationArticle.getTop() - navOffset;
                    }

                    // This jump fires the scroll listener, which may select a different tab
                    // because its margin is not navOffset. changeSelectMenu runs after it, so the
                    // clicked tab is the one left selected.
                    nsvOrganizationDetail.setScrollY(toY);
                    changeSelectMenu(clickIndex);
                }
            }
        };

        for(int i=0;i<llOrganizationDetailTopNav.getChildCount();i++){
            AdlTextView tvMenu = (AdlTextView)llOrganizationDetailTopNav.getChildAt(i);
            tvMenu.setTag(i);   // 将索引映射到View中

            tvMenu.setOnClickListener(onClickListener);
            if(tabIndex == i){
                tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
            }
        }

        for(int i=0;i<llOrganizationDetailTopFloatNav.getChildCount();i++){
            AdlTextView tvMenu = (AdlTextView)llOrganizationDetailTopFloatNav.getChildAt(i);
            tvMenu.setTag(i);   // 将索引映射到View中

            tvMenu.setOnClickListener(onClickListener);
            if(tabIndex == i){
                tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
            }
        }
    }

    /**
     * Fills the header inside the scrolling content using activity-level lookups, except the share
     * button, which is found inside rlOrganizationDetailTop. The click listeners are set again on
     * every organization reply, each replacing the last one.
     */
    private void initTopData() {
        ImageView ivOrganizationShare = (ImageView)rlOrganizationDetailTop.findViewById(R.id.iv_organization_share);
        AdlTextView atvOrganizationAttention = (AdlTextView)findViewById(R.id.atv_organization_attention);
        AdlTextView atvOrganizationName = (AdlTextView)findViewById(R.id.atv_organization_name);
        ImageView ivOrganizationHeader = (ImageView) findViewById(R.id.iv_organization_header);
        AdlTextView atvOrganizationClassCount = (AdlTextView)findViewById(R.id.atv_organization_class_count);
        AdlTextView atvOrganizationFansCount = (AdlTextView)findViewById(R.id.atv_organization_fans_count);
        AdlTextView atvOrganizationPlatAuthentication = (AdlTextView)findViewById(R.id.atv_organization_plat_authentication);
        atvOrganizationPlatAuthentication.setSingleLine();

        atvOrganizationName.setText(orgData.getName());
        atvOrganizationClassCount.setText(orgData.getClassNum()+"个");
        atvOrganizationFansCount.setText(orgData.getFansNum());
        atvOrganizationPlatAuthentication.setText("平台认证："+orgData.getCreditTitle());
        // An isFollow of 1 means followed, so the button offers to unfollow. Any other value
        // offers to follow. organizationAttention and attentionResult use the same rule.
        if(orgData.getIsFollow() == 1){
            atvOrganizationAttention.setText("- 取消关注");
        }else{
            atvOrganizationAttention.setText("+ 关注");
        }
        // The default header drawable shows while the image loads and if it fails. The image is
        // cropped to a circle and cached on disk.
        Glide.with(AppUtils.getContext())
                .load(orgData.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_organization_header)
                .error(R.drawable.sx_default_organization_header)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivOrganizationHeader);

        ivOrganizationShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationShare();
            }
        });

        atvOrganizationAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationAttention();
            }
        });

        atvOrganizationPlatAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationIntroduce();
            }
        });
    }

    /**
     * Fills the floating header the same way, but looks every view up from
     * llOrganizationDetailTop, because its ids repeat those in the scrolling header. It has no
     * counts and no authentication line.
     */
    private void initFloatTopData() {
        ImageView ivOrganizationShare = (ImageView)llOrganizationDetailTop.findViewById(R.id.iv_organization_share);
        AdlTextView atvOrganizationAttention = (AdlTextView)llOrganizationDetailTop.findViewById(R.id.atv_organization_attention);
        AdlTextView atvOrganizationName = (AdlTextView)llOrganizationDetailTop.findViewById(R.id.atv_organization_name);
        ImageView ivOrganizationHeader = (ImageView) llOrganizationDetailTop.findViewById(R.id.iv_organization_header);

        atvOrganizationName.setText(orgData.getName());
        if(orgData.getIsFollow() == 1){
            atvOrganizationAttention.setText("- 取消关注");
        }else{
            atvOrganizationAttention.setText("+ 关注");
        }
        Glide.with(AppUtils.getContext())
                .load(orgData.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_organization_header)
                .error(R.drawable.sx_default_organization_header)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivOrganizationHeader);

        ivOrganizationShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationShare();
            }
        });

        atvOrganizationAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationAttention();
            }
        });
    }

    private void initOrgOtherData() {
        AdlTextView atvOrganizationBlurb = (AdlTextView) findViewById(R.id.atv_organization_blurb);
        atvOrganizationBlurb.setText(orgData.getNote());
        AdlTextView atvOrganizationClassTitle = (AdlTextView) findViewById(R.id.atv_organization_class_title);
        // The class count comes from the organization record, not from the pages of classes
        // loaded.
        atvOrganizationClassTitle.setText("开设班级 ("+orgData.getClassNum()+"个)");
        AdlTextView atvOrganizationArticleTitle = (AdlTextView)findViewById(R.id.atv_organization_article_title);
        atvOrganizationArticleTitle.setText("文章 ("+orgData.getArticleNum()+")");
    }

    /**
     * The panel gets apiService so it can send its own requests. Members get no entry button.
     * Anyone else sees the button, which opens the entry page for this activity.
     */
    private void loadActivity(final ActivityInfo activityInfo) {
        adlActivityDetail.setActivityData(activityInfo, apiService);
        AdlTextView activityEntry = (AdlTextView)findViewById(R.id.atv_organization_activity_entry);
        if(activityInfo.isMember()){
            activityEntry.setVisibility(View.GONE);
        }else {
            activityEntry.setVisibility(View.VISIBLE);
            activityEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityEntry(activityInfo);
                }
            });
        }
    }

    /**
     * Renders one page of classes into the wrap layout, creating a fresh item view for each class.
     */
    private void loadOrgClass(List<ActivityClass> activityClassList) {
        WrapLayout wlOrganizationClassList = (WrapLayout)findViewById(R.id.wl_organization_class_list);
        // The wrap layout is cleared only for the first page, so after each call it holds the
        // classes of every page loaded so far.
        if(!appendClassList){
            wlOrganizationClassList.removeAllViews();
        }

        for(final ActivityClass activityClass : activityClassList){
            // Inflated with no parent. Its size is given at addView below instead.
            LinearLayout itemView = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_organization_detail_class_item, null);

            AdlTextView atvOrganizationClassNo = (AdlTextView)itemView.findViewById(R.id.atv_organization_class_no);
            atvOrganizationClassNo.setText(activityClass.getNo());
            // The class number picks one of four icons by remainder: 1→icon 1, 2→2, 3→3, and 0
            // falls to icon 4. For example 7 gives 3 and 8 gives icon 4. A negative number leaves
            // a remainder of 0 or below and also gets icon 4. A non-numeric number makes
            // Integer.parseInt throw NumberFormatException.
            int classNo = Integer.parseInt(activityClass.getNo());
            int classBGResId = R.drawable.sx_icon_class_1;
            if(classNo % 4 == 1){
                classBGResId = R.drawable.sx_icon_class_1;
            }else if(classNo % 4 == 2){
                classBGResId = R.drawable.sx_icon_class_2;
            }else if(classNo % 4 == 3){
                classBGResId = R.drawable.sx_icon_class_3;
            }else {
                classBGResId = R.drawable.sx_icon_class_4;
            }
            atvOrganizationClassNo.setBackgroundResource(classBGResId);

            AdlTextView className = (AdlTextView)itemView.findViewById(R.id.atv_organization_class_name);
            className.setText(activityClass.getName());
            className.setSingleLine();
            AdlTextView classMemberCount = (AdlTextView)itemView.findViewById(R.id.atv_organization_class_member_count);
            classMemberCount.setText(activityClass.getMemberNum()+"人");
            AdlTextView classJoin = (AdlTextView)itemView.findViewById(R.id.atv_organization_class_join);
            boolean hasThis = false; // 标识这个群是否已经加入了
            // Only ContactItem entries are compared, and the class's group IM id must equal a
            // contact id. The scan stops at the first match and runs once for each class.
            for(final AbsContactItem teamItem : teamList){
                if(teamItem instanceof ContactItem){
                    ContactItem contactItem = (ContactItem)teamItem;
                    if(activityClass.getGroupImId().equals(contactItem.getContact().getContactId())){
                        hasThis = true;
                        break;
                    }
                }
            }
            // A joined class gets a dark button that opens the team chat for its group id. A class
            // not joined keeps the layout's default button and gets no listener.
            if(hasThis){ // 已经有了，设置为：聊天  未加入状态下不处理
                classJoin.setBackgroundResource(R.drawable.bg_radius23_1e1e1e);
                classJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NimUIKit.startTeamSession(OrganizationDetailActivity.getInstance(), activityClass.getGroupImId());
                    }
                });
            }

            // Each item has the same fixed width and wraps its height, so the wrap layout fills
            // its rows with cells of equal width.
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_208), ViewGroup.LayoutParams.WRAP_CONTENT);
            wlOrganizationClassList.addView(itemView, layoutParam);
        }
    }

    private void finishPage(){
        finish();
    }

    private void organizationMoreOpt(){
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem itemShare = AdlSelectItemDialog.getInstance().new SelectItem();
        itemShare.setItemText("分享");
        itemList.add(itemShare);
        AdlSelectItemDialog.SelectItem itemReport = AdlSelectItemDialog.getInstance().new SelectItem();
        itemReport.setItemText("举报");
        itemList.add(itemReport);
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position == 0){
                    organizationShare();
                }else{
                    organizationReport();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Offers three targets in a horizontal dialog. The picked position selects the share platform,
     * and the share uses the app logo as its thumbnail and AppUtils.umShareListener as its
     * callback.
     */
    private void organizationShare(){
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem wxFriend = AdlSelectItemDialog.getInstance().new SelectItem();
        wxFriend.setItemText("微信");
        wxFriend.setItemResId(R.drawable.sx_logo_wx_friend1);
        itemList.add(wxFriend);
        AdlSelectItemDialog.SelectItem wxCycle = AdlSelectItemDialog.getInstance().new SelectItem();
        wxCycle.setItemText("朋友圈");
        wxCycle.setItemResId(R.drawable.sx_logo_wx_cycle1);
        itemList.add(wxCycle);
        AdlSelectItemDialog.SelectItem wxSina = AdlSelectItemDialog.getInstance().new SelectItem();
        wxSina.setItemText("微博");
        wxSina.setItemResId(R.drawable.sx_logo_sina1);
        itemList.add(wxSina);
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.HORIZONTAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0, and any position other than 1 or 2, shares to WEIXIN.
                SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                if(position == 1){  // 微信朋友圈
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                }else if(position == 2){    // 微博
                    shareMedia = SHARE_MEDIA.SINA;
                }

                UMImage thumb = new UMImage(getInstance(), R.mipmap.logo);
                String shareURL = "http://www.baidu.com";
                UMWeb web = new UMWeb(shareURL);
                web.setTitle("分享标题");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("分享描述");//描述

                new ShareAction(getInstance())
                        .setPlatform(shareMedia)//传入平台
                        .withMedia(web)
                        .setCallback(AppUtils.umShareListener)//回调监听器
                        .share();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void organizationReport(){
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem report1 = AdlSelectItemDialog.getInstance().new SelectItem();
        report1.setItemText("邪教组织");
        itemList.add(report1);
        AdlSelectItemDialog.SelectItem report2 = AdlSelectItemDialog.getInstance().new SelectItem();
        report2.setItemText("违法信息");
        itemList.add(report2);
        AdlSelectItemDialog.SelectItem report3 = AdlSelectItemDialog.getInstance().new SelectItem();
        report3.setItemText("内容抄袭");
        itemList.add(report3);
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(getInstance(), itemList.get(position).getItemText(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The current isFollow value picks the request: 1 cancels the follow and anything else
     * follows. The buttons that call this are wired only after the organization reply, so orgData
     * is loaded by then. Only a reply with code 0 changes the state.
     */
    private void organizationAttention() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("columnId", orgData.getId());
        if(orgData.getIsFollow() == 1){ // 已关注
            apiService.cancelAttentionOrg(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    if(response.body().code == 0){
                        attentionResult(0);
                    }
                }
            });
        }else{
            apiService.attentionOrg(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    if(response.body().code == 0){
                        attentionResult(1);
                    }
                }
            });
        }
    }

    /**
     * Posted through the handler so it runs on that thread. orgData is updated first, so the next
     * click sends the opposite request. Both header labels are updated, the floating one found
     * from its own parent because the ids repeat.
     */
    private void attentionResult(final int currentFollow){
        handler.post(new Runnable() {
            @Override
            public void run() {
                orgData.setIsFollow(currentFollow);
                AdlTextView atvOrganizationAttention = (AdlTextView)findViewById(R.id.atv_organization_attention);
                AdlTextView atvFloatOrganizationAttention = (AdlTextView)llOrganizationDetailTop.findViewById(R.id.atv_organization_attention);
                if(currentFollow == 1){
                    Toast.makeText(getInstance(),"关注成功", Toast.LENGTH_LONG).show();
                    atvOrganizationAttention.setText("- 取消关注");
                    atvFloatOrganizationAttention.setText("- 取消关注");
                }else{
                    Toast.makeText(getInstance(),"取消成功", Toast.LENGTH_LONG).show();
                    atvOrganizationAttention.setText("+ 关注");
                    atvFloatOrganizationAttention.setText("+ 关注");
                }
            }
        });
    }

    private void organizationIntroduce(){
        // Opens the introduction page with the whole organization record loaded here.
        OrganizationIntroduceActivity.startActivity(getInstance(), orgData);
    }

    /**
     * 参加活动
     * @param activityInfo
     */
    private void activityEntry(ActivityInfo activityInfo) {
        ActivityEntryActivity.startActivity(getInstance(), activityInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        MobclickAgent.onPageStart(OrganizationDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrganizationDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Posted through the handler. It clears isMax so scroll paging can resume, then reruns
     * initData, which reloads the organization, activity and team snapshot, restarts the article
     * list from 0 and rebuilds the class grid from its first page.
     */
    public void refreshPage(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                isMax = false;
                initData();
            }
        });
    }
}
