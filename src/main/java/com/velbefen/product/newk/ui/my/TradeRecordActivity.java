/*
 * Shows the user's trade flow as a paged list backed by SuperRecyclerView and TradeRecordAdapter.
 * Pages come from ApiService.getTradeFlowList and are keyed by the id of the last loaded record:
 * an id of 0 fetches the first page and replaces the list, while a positive id appends. Two flags
 * shared by the listeners control loading. isLoadData blocks a second request while one is in
 * flight, and isMax stops paging after a short page. Pull-to-refresh clears isMax and starts again
 * from 0.
 */
package com.velbefen.product.newk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velbefen.product.newk.model.UserTradeFlow;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.my.adapter.TradeRecordAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class TradeRecordActivity extends AppBaseActivity {

    private static TradeRecordActivity instance;

    public static TradeRecordActivity getInstance() {
        return instance;
    }

    private Handler handler = null;

    private ImageView btnBack;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TradeRecordAdapter dataAdapter;

    /**
     * True from the moment a request is sent until its callback runs, whatever the outcome;
     * initData ignores any call made while it is set.
     */
    private boolean isLoadData = false;
    /**
     * Set when a page holds fewer than BaseConstant.PAGE_LOAD_DATA_COUNT items, which means no
     * further pages exist; only pull-to-refresh clears it.
     */
    private boolean isMax = false;

    private ApiService apiService;

    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, TradeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
        this.apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_trade_list;
    }

    @Override
    public void initView(View view) {
        instance = this;
        this.handler = new Handler();
        initView();
        initData(0);
        initViewEvent();
    }

    private void initView() {
        this.btnBack = (ImageView) findViewById(R.id.iv_back);
        this.recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // A width of -1 is MATCH_PARENT, so the load-more progress view spans the full width of
        // the list.
        this.recyclerView.getMoreProgressView().getLayoutParams().width = -1;

        this.dataAdapter = new TradeRecordAdapter(this);

        this.dataAdapter.setOnClickListener(new TradeRecordAdapter.OnClickListener() {
            @Override
            public void onItemClick(UserTradeFlow dataItem) {
                // 暂无此功能
            }
        });

        this.recyclerView.setAdapter(dataAdapter);

        this.recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A new Handler on the current looper runs the reset and reload 10 ms later, not
                // inside the refresh callback itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMax = false;
                        initData(0);
                    }
                }, 10);
            }
        });
        // The trailing 1 is the number of remaining items at which onMoreAsked fires as the list
        // scrolls toward its end.
        this.recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the last page has been reached, loadFail with an empty message only
                        // hides the progress views and shows no toast.
                        if (!isMax) {
                            initData(dataAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
    }

    private void initData(final long lastDataId) {
        // An overlapping call is dropped, not queued, so a refresh made during a load-more has no
        // effect.
        if (!isLoadData) {
            isLoadData = true;

            showLoading("数据获取中...");
            HashMap<String, Object> params = getDefaultParams();
            // An id of 0 requests the first page; otherwise dataAdapter.getLastDataId() supplies
            // the id of the last row already shown.
            params.put("id", lastDataId);
            this.apiService.getTradeFlowList(params).enqueue(new AdlCallback<BaseCallModel<List<UserTradeFlow>>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<List<UserTradeFlow>>> response) {
                    if (response.body().code == 0) {
                        List<UserTradeFlow> dataList = response.body().data;
                        // Example: if PAGE_LOAD_DATA_COUNT is 20, a page of 7 items sets isMax,
                        // while a full page of 20 leaves paging open, so one more request may come
                        // back empty.
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }

                        // A positive id means this was a load-more, so the rows are appended;
                        // otherwise the list is replaced, which is how a refresh drops the old
                        // rows.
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
                    // Cleared after both branches, so a non-zero server code does not block later
                    // requests.
                    isLoadData = false;
                }

                @Override
                public void onFail(int code, String message) {
                    loadFail(message);
                    isLoadData = false;
                }
            });
        }
    }

    /**
     * Shared end state for every failure: the loading indicator and the load-more progress are
     * both hidden, and a toast appears only when msg is not blank.
     */
    private void loadFail(String msg) {
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TradeRecordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TradeRecordActivity.class.getSimpleName());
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
