/*
 * Shows task records for one activity as a paged list. A page loads from the API when the screen
 * opens, when scrolling nears the end, and when the empty view is tapped. initTaskDataList sends
 * the activity id plus the id of the last loaded record, replacing the adapter's data when that id
 * is 0 and appending otherwise. The isMax flag is set when a page comes back shorter than
 * BaseConstant.PAGE_LOAD_DATA_COUNT, and it stops further scroll loads until an empty-view tap
 * clears it. Tapping a record opens either the sign screen or the detail screen, depending on its
 * status and end time.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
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
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.adapter.ActivityMyTaskListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ActivityMyTaskListActivity extends AppBaseActivity {
    /**
     * Extra key shared by startActivity and initParms, so both must use the same string.
     */
    private static String ACTIVITY_ID = "activityId";
    /**
     * Set in initView and read by the item click listener as the Context for starting the next
     * screen; it keeps pointing at the last created instance.
     */
    public static ActivityMyTaskListActivity instance = null;
    public static ActivityMyTaskListActivity getInstance() {
        return instance;
    }

    private ApiService apiService;
    private long activityId = 0;
    private Handler handler = null;
    private ImageView ivBack;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityMyTaskListAdapter dataAdapter;

    /**
     * True once a page shorter than the page size arrives, meaning no more records; scroll loads
     * then only hide the progress view.
     */
    private boolean isMax = false;

    // 开始页面
    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityMyTaskListActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Without the key, activityId stays 0 and the list request sends activityId 0.
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            activityId = parms.getLong(ACTIVITY_ID, 0l);
        }

        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_task_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;

        // initView must run before initData, because the first request's callbacks use
        // recyclerView and dataAdapter.
        initView();
        initData();
        initViewEvent();
    }

    /**
     * 控件的引用
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dataAdapter = new ActivityMyTaskListAdapter<>(this);
        dataAdapter.setOnItemEventListener(new ActivityMyTaskListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(ActivityTaskRecord dataItem) {
                // A record goes to the sign screen only when its status is below
                // Constant.ACTIVITY_TASK_STATUS_SUBMIT and StringUtils.compare of the current time
                // string against its end time returns true; any other record opens the detail
                // screen.
                if(dataItem.getStatus()<Constant.ACTIVITY_TASK_STATUS_SUBMIT && StringUtils.compare(StringUtils.getTimeString(),dataItem.getEndTime(),false)){
                    ActivityTaskSignActivity.startActivity(ActivityMyTaskListActivity.getInstance(),dataItem.getId());
                }else{
                    ActivityMyTaskDetailActivity.startActivity(ActivityMyTaskListActivity.getInstance(),dataItem.getId());
                }

            }
        });
        recyclerView.setAdapter(dataAdapter);

        // The load-more callback defers its work by 10 ms through a fresh Handler; the trailing 1
        // is the item threshold SuperRecyclerView uses to decide the end is near.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            // Uses the adapter's getLastDataId as the cursor, so a positive value
                            // makes the response append after the current records.
                            initTaskDataList(dataAdapter.getLastDataId());
                        } else {
                            // An empty message makes loadFail hide the progress view without a
                            // toast.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears isMax before reloading from cursor 0, so scroll loading works again after
                // a refresh.
                isMax = false;
                initTaskDataList(0);
            }
        });
    }

    /**
     * 加载任务列表数据
     */
    private void initTaskDataList(final long lastDataId) {
        showLoading("数据加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("activityId", activityId);
        params.put("id", lastDataId);
        apiService.getMyTaskNextList(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityTaskRecord>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityTaskRecord>>> response) {
                if (0 == response.body().code) {
                    List<ActivityTaskRecord> dataList = response.body().data;
                    // A page with fewer records than the page size marks the end of data; a full
                    // page leaves isMax false so the next scroll asks for another page.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    }
                    // Cursor 0 means a fresh first page, so the list is replaced; any positive
                    // cursor appends the page.
                    if (lastDataId > 0) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }
                    recyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    // A non-zero code shows the server message and leaves the loaded list
                    // unchanged.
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
     * Shared failure path: hides both the loading dialog and the load-more progress so neither
     * stays on screen, and toasts only a non-blank message.
     */
    private void loadFail(String msg) {
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(ActivityMyTaskListActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 控件的事件
     */
    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 数据加载
     */
    private void initData() {
        initListData();
    }

    /**
     * 加载列表数据
     */
    private void initListData() {
        // Starts from cursor 0, which replaces any adapter data.
        initTaskDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name, matching the pair in
        // onPause.
        MobclickAgent.onPageStart(ActivityMyTaskListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityMyTaskListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
