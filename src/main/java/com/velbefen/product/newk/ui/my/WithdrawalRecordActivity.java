/*
 * Shows a paged list of withdrawal records fetched through ApiService.getWithdrawalList.
 * initView(View) sets up the list, requests the first page with id 0 and wires the back button.
 * Pull-to-refresh repeats the id-0 request, while scrolling to the end requests the page after the
 * adapter's last record id. Every load goes through initData: isLoadData lets only one request run
 * at a time, and isMax, set when a page comes back short, stops further paging until a refresh
 * clears it. Both success and failure end by hiding the loading dialog and the load-more footer.
 */
package com.velbefen.product.newk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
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
import com.velbefen.product.newk.model.UserWithdrawalRecord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.my.adapter.WithdrawalRecordAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawalRecordActivity extends AppBaseActivity {

    /**
     * Holds the most recently created instance. It is set in initView(View) and cleared in
     * onDestroy().
     */
    private static WithdrawalRecordActivity instance;

    public static WithdrawalRecordActivity getInstance() {
        return instance;
    }

    //API
    private ApiService apiService;

    //界面元素
    private Handler handler = null;

    private ImageView btnBack;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    //数据装载
    private WithdrawalRecordAdapter dataAdapter;

    /**
     * True while a request is in flight. initData ignores calls while it is set, so a refresh or
     * load-more during a load is dropped, not queued; both onSuc and onFail clear it.
     */
    private boolean isLoadData = false;
    /**
     * Set once a page returns fewer than BaseConstant.PAGE_LOAD_DATA_COUNT rows, meaning no
     * further pages exist. The load-more listener then only hides its progress, and
     * pull-to-refresh resets the flag.
     */
    private boolean isMax = false;


    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, WithdrawalRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);

        // initData uses this Retrofit proxy, so it has to exist before the first load that
        // initView(View) starts.
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawal_list;
    }

    @Override
    public void initView(View view) {
        instance = this;

        handler = new Handler();

        initView();
        // Id 0 asks for the first page and makes the reply replace the adapter contents.
        initData(0);
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more footer to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        dataAdapter = new WithdrawalRecordAdapter(this);
        dataAdapter.setOnClickListener(new WithdrawalRecordAdapter.OnClickListener() {
            @Override
            public void onItemClick(UserWithdrawalRecord dataItem) {
            }
        });
        recyclerView.setAdapter(dataAdapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts the reload 10 ms later on the main thread instead of running it inside the
                // refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the end-of-list flag before reloading, so paging works again
                        // after a refresh.
                        isMax = false;

                        long lastDataId = 0;
                        initData(lastDataId);
                    }
                }, 10);
            }
        });
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the last loaded record's id as the cursor for the next page. Once
                        // isMax is set, loadFail with an empty message only hides the footer and
                        // shows no toast.
                        if(!isMax) {
                            long lastDataId = dataAdapter.getLastDataId();
                            initData(lastDataId);
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
    }

    /**
     * Loads one page. A lastDataId of 0 means the first page, whose rows replace the list; a
     * positive id means the page after that record, whose rows are appended.
     */
    private void initData(final long lastDataId) {
        if(!isLoadData) {
            isLoadData = true;
            showLoading("数据获取中...");

            HashMap<String, Object> params = getDefaultParams();
            // The cursor is sent to the server under the key id.
            params.put("id", lastDataId);
            Call<BaseCallModel<List<UserWithdrawalRecord>>> call = apiService.getWithdrawalList(params);
            call.enqueue(new AdlCallback<BaseCallModel<List<UserWithdrawalRecord>>>(WithdrawalRecordActivity.this) {
                @Override
                public void onSuc(Response<BaseCallModel<List<UserWithdrawalRecord>>> response) {
                    // A non-zero code counts as failure, and its message goes through loadFail;
                    // isMax and the list stay as they were.
                    if (response.body().code == 0) {
                        List<UserWithdrawalRecord> dataList = response.body().data;

                        // A short page marks the end of the list. For example, if the page size
                        // were 10 and 4 rows came back, isMax becomes true and later load-more
                        // requests stop.
                        if(dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }
                        // A positive cursor means load-more, so rows are appended; 0, from the
                        // first load or a refresh, replaces everything.
                        if(lastDataId > 0) {
                            dataAdapter.addData(dataList);
                        } else {
                            dataAdapter.setData(dataList);
                        }
                        recyclerView.hideMoreProgress();
                        hideLoading();
                    } else {
                        loadFail(response.body().message);
                    }
                    // Cleared after both branches, so the next refresh or load-more is accepted.
                    isLoadData = false;
                }

                @Override
                public void onFail(int errorType, String errorMsg) {
                    loadFail(errorMsg);
                    isLoadData = false;
                }
            });
        }
    }

    /**
     * Common end of every failed or finished load. It hides both progress indicators and shows a
     * toast only if the message is not blank.
     */
    private void loadFail(String errorMsg) {
        hideLoading();
        recyclerView.hideMoreProgress();

        if (StringUtils.isNotBlank(errorMsg)) {
            Toast.makeText(WithdrawalRecordActivity.this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and session resume to Umeng analytics under the simple class name;
        // onPause makes the matching end and pause calls.
        MobclickAgent.onPageStart(WithdrawalRecordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WithdrawalRecordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static holder only if it still points at this screen, so a newer instance is
        // not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
