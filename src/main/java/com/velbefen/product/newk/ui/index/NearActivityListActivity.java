/*
 * Shows a paged list of nearby activities fetched from ApiService.getNearActivityMoreList using
 * the coordinates stored in BaseConstant and a page index. initView(View) builds the list, fires
 * the first request and hooks the back button. Scrolling to the end asks for the next page unless
 * isMax is set, and tapping the empty view retries. currentPageIndex and isMax are the shared
 * paging state, and only the success callback changes them. The static instance points at the
 * newest screen and is cleared when that screen is destroyed.
 */
package com.velbefen.product.newk.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.index.adapter.NearActivityListAdapter;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 附近的活动活动列表页面
 */
public class NearActivityListActivity extends AppBaseActivity {

    /**
     * Assigned in initView(View); onDestroy clears it only while it still refers to the destroyed
     * object.
     */
    public static NearActivityListActivity instance;

    public static NearActivityListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, NearActivityListActivity.class);
        baseActivity.startActivity(intent);
    }

    private ApiService apiService;
    private Handler handler = null;

    private ImageView ivBack;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NearActivityListAdapter dataAdapter;
    /**
     * Set once a response returns fewer rows than a full page; while true, load-more requests only
     * hide the progress indicators.
     */
    private boolean isMax = false;

    @Override
    public void initParms(Bundle parms) {
        // initActivityDataList calls through apiService, so it must be set before initView(View)
        // triggers the first load.
        apiService=AppTools.getRetrofit().create(ApiService.class);
        //沉浸式状态栏
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_near_activity_list;
    }

    @Override
    public void initView(View view) {
        // The order matters: initView() creates dataAdapter and recyclerView before initData's
        // request callback writes to them, and initViewEvent() needs the ivBack that initView()
        // found.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    /**
     * One-based page number sent as pageIndex; page 1 replaces the adapter data and each later
     * page is appended.
     */
    private int currentPageIndex=1;
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));//设置divider
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the load-more progress view spans the full
        // list width.
        recyclerView.getMoreProgressView().getLayoutParams().width=-1;

        dataAdapter = new NearActivityListAdapter<ActivityInfo>(this);
        dataAdapter.setOnClickListener(new NearActivityListAdapter.OnClickListener() {
            @Override
            public void onItemClick(ActivityInfo dataItem) {
                // Passes the item's column id, its id and the constant 1 to
                // OrganizationDetailActivity.startActivity.
                OrganizationDetailActivity.startActivity(NearActivityListActivity.this,dataItem.getColumnId(),dataItem.getId(),1);
            }
        });
        recyclerView.setAdapter(dataAdapter);
        //设置加载更多监听
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Posting with a 10 ms delay runs the load after this scroll callback has
                // returned, on the looper of the thread that called onMoreAsked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            //分页加载下一页数据
                            initActivityDataList();
                        } else {
                            // Reached after the last page has arrived; loadFail hides the loading
                            // dialog and the more-progress view, and there is no message to show.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);


        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page index; neither currentPageIndex nor isMax is reset
                // here.
                initActivityDataList();
            }
        });
    }

    /**
     * 初始化活动数据列表
     */
    private void initActivityDataList() {
        // The loading dialog appears for every page, load-more included, and both the success and
        // failure paths hide it.
        showLoading("数据加载中...");
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        // far is always sent as 1000000, together with the coordinates held in BaseConstant.
        params.put("far", 1000000);
        params.put("pageIndex",currentPageIndex);
        apiService.getNearActivityMoreList(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityInfo>>>(NearActivityListActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityInfo>>> response) {
                // Only a code of 0 counts as success; any other code sends the server's message to
                // loadFail.
                if (response.body().code == 0) {
                    List<ActivityInfo> dataList =response.body().data;
                    // Example: the first load sends pageIndex 1 and calls setData; if that page
                    // was full the index becomes 2, and the next load-more response is appended
                    // with addData.
                    if (currentPageIndex>1) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }
                    // A page shorter than PAGE_LOAD_DATA_COUNT marks the end. Only a full page
                    // advances the index and clears isMax, e.g. after the empty view's reload.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    }else{
                        isMax = false;
                        currentPageIndex++;
                    }
                    recyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Transport or callback failures reach the same cleanup as a non-zero response
                // code.
                loadFail(message);
            }
        });
    }

    /**
     * Shared cleanup for every request that does not succeed: it hides both indicators so the list
     * can ask for more again, and it shows a toast only when the message is not blank.
     */
    private void loadFail(String msg) {
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
       initActivityDataList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class's simple name is the page key, so onPageStart here and onPageEnd in onPause
        // refer to the same page for Umeng tracking.
        MobclickAgent.onPageStart(NearActivityListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(NearActivityListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // A newer instance may already have replaced the static reference, and this check keeps
        // that reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
