/*
 * Shows a paged list of activity records for one content type, with a row of content-type menu
 * items built from locally stored items above it. initParms reads the starting type from the
 * launch bundle and builds the API service, and initView then wires the list, builds the menu and
 * requests the first page. Each request sends location, the selected type and the id of the last
 * loaded record, where 0 means start over. A page shorter than the page size sets isMax, after
 * which load-more requests only clear the progress indicators; the menu click handler and the list
 * share contentType.
 */
package com.velbefen.product.newk.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.sqlite.util.ContentTypeDataUtil;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ContentType;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.index.adapter.ActivityListAdapter;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ActivityListActivity extends AppBaseActivity {
    public static ActivityListActivity instance;
    /**
     * Key under which startActivity stores the content type and initParms reads it back, so both
     * sides must use this same constant.
     */
    private static String CONTENT_TYPE = "contentType";
    private ApiService apiService;
    /**
     * Stays 0 when no extra was passed, and then no menu item is highlighted unless one has id 0.
     */
    private long contentType;
    private LinearLayout llNavMenu = null;
    private AdlTextView currentContentTypeView = null;
    private Handler handler = null;

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityListAdapter dataAdapter;
    /**
     * Set after every successful response and read by the load-more callback; true means the last
     * page came back short.
     */
    private boolean isMax = false;
    private ImageView ivBack;

    public ActivityListActivity() {
    }

    /**
     * Returns null until some instance has run initView, and again after the instance it holds is
     * destroyed.
     */
    public static ActivityListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity, long contentType) {
        Intent intent = new Intent(baseActivity, ActivityListActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing bundle or key leaves contentType unchanged.
        if (parms != null) {
            if (parms.containsKey(CONTENT_TYPE)) {
                contentType = parms.getLong(CONTENT_TYPE);
            }
        }
        // Every list request goes through apiService, so it has to exist before
        // initActivityDataList runs.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        //透明状态栏
        AppUtils.immersionTransparent(this, false);
        //设置状态栏字体颜色兼容问题
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // The static reference points at the most recently created instance until it is destroyed.
        instance = this;
        // The list and adapter are built first because initData fills the menu and immediately
        // requests data into the adapter.
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llNavMenu = (LinearLayout) findViewById(R.id.ll_nav_menu);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DivItemDecoration itemDecoration = new DivItemDecoration(2, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        dataAdapter = new ActivityListAdapter(this);
        dataAdapter.setOnClickListener(new ActivityListAdapter.OnClickListener() {
            @Override
            public void onItemClick(ActivityInfo dataItem) {
                // Opens the detail screen with the item's column id, its own id and the fixed
                // value 1.
                OrganizationDetailActivity.startActivity(ActivityListActivity.this, dataItem.getColumnId(), dataItem.getId(), 1);
            }
        });
        recyclerView.setAdapter(dataAdapter);
        // The second argument, 1, is the item threshold near the end of the list at which
        // onMoreAsked fires.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // isMax is checked when the delayed runnable runs, not when more items are asked
                // for.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initActivityDataList(dataAdapter.getLastDataId());
                        } else {
                            // The empty message means loadFail only hides the progress views and
                            // shows no toast.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view reloads from the first page.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initActivityDataList(0);
            }
        });
    }

    private void initActivityDataList(final long lastDataId) {
        showLoading("数据加载中...");
        final HashMap<String, Object> params = getDefaultParams();
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("contentType", contentType);
        // Cursor for paging: 0 asks for the first page, otherwise the id of the last record
        // already shown.
        params.put("id", lastDataId);
        apiService.getNextActivityList(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityInfo>>>(this) {

            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityInfo>>> response) {

                // A code of 0 means success; any other code shows the server's message through
                // loadFail.
                if (response.body().code == 0) {
                    List<ActivityInfo> dataList = response.body().data;
                    // For example, with a page size of 10, a reply of 7 items sets isMax. A reply
                    // of exactly 10 leaves it false, so one more request is made even if it
                    // returns nothing.
                    isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                    // Pages after the first are appended, while a request from 0 replaces the
                    // whole list, which is how switching type clears old rows.
                    if (lastDataId > 0) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }
                    recyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }

    /**
     * Shared by network failures, non-zero codes and the end-of-list case, so both the loading
     * dialog and the load-more progress are always hidden here.
     */
    private void loadFail(String msg) {
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(ActivityListActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityListActivity.this.finish();
            }
        });
    }

    private void initData() {
        loadNavMenu();
        initListData();
    }


    private void loadNavMenu() {
        List<ContentType> navMenuItemList = ContentTypeDataUtil.getItemList();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdlTextView tvMenu = (AdlTextView) view;
                // The tag was stored as a Long in loadNavMenu and is unboxed here.
                long clickMenu = (long) tvMenu.getTag();
                // Clicking the type already selected does nothing, so no duplicate reload.
                if (contentType != clickMenu) {
                    contentType = clickMenu;
                    // Null only when no menu item matched the starting type, so there is no
                    // previous highlight to clear.
                    if (currentContentTypeView != null) {
                        currentContentTypeView.setBackgroundResource(R.drawable.bg_border_none);
                        currentContentTypeView.setTextColor(getResources().getColor(R.color.color535152));
                    }
                    tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                    tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
                    currentContentTypeView = tvMenu;
                    // Reloads from the first page for the new type, and isMax is recomputed when
                    // that response arrives.
                    initListData();
                }
            }
        };

        for (int i = 0; i < navMenuItemList.size(); i++) {
            ContentType menuItem = navMenuItemList.get(i);
            AdlTextView tvMenu = (AdlTextView) this.getLayoutInflater().inflate(R.layout.view_nva_menu_item2, null);
            tvMenu.setTag(Long.valueOf(menuItem.getId()));
            tvMenu.setText(menuItem.getName());
            tvMenu.setOnClickListener(onClickListener);
            // Highlights the item matching the type passed at launch and records it so a later
            // click can clear it.
            if (contentType == menuItem.getId()) {
                tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
                currentContentTypeView = tvMenu;
            }
            // The view is added before its layout params are read, because inflating with a null
            // parent leaves it without params and addView supplies LinearLayout ones.
            llNavMenu.addView(tvMenu);
            LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) tvMenu.getLayoutParams();
            llParam.height = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88);
            // Every item but the last gets a right margin, so spacing appears only between items.
            if (i < navMenuItemList.size() - 1) {
                llParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_17);
            }
            tvMenu.setLayoutParams(llParam);
        }
    }

    private void initListData() {
        // 0 as the last id means a fresh first-page load.
        initActivityDataList(0l);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name reported to the analytics library, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("Index_ActivityListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Index_ActivityListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance's
        // reference is kept.
        if (instance == this) {
            instance = null;
        }
    }
}
