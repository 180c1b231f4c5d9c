/*
 * Lists the organization's activities under three tabs, each picked by a status code (1, 2 or 3),
 * loads them page by page from ApiService and shows each tab's count in its label. Setup runs in
 * initView(View): it binds the views, reads the organization, starts the first-page list load and
 * the summary request, then attaches the back and tab handlers. Both requests depend on the shared
 * listDataStatus and myOrg. Paging continues from the adapter's last item id until a short page
 * sets isMax. listLoadSeq lets a newer first-page load discard late replies from older ones, and
 * closing an item re-runs both loads.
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
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.adapter.ActivityListAdapter;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ActivityListActivity extends AppBaseActivity {

    /**
     * Set in initView(View) and cleared in onDestroy, so it holds the live screen or null;
     * initActivitySummery uses it as its callback context.
     */
    public static ActivityListActivity instance;

    public static ActivityListActivity getInstance() {
        return instance;
    }

    private ApiService apiService;

    private ImageView ivBack;

    private AdlTextView atvMenuNormal;
    private AdlTextView atvMenuEnd;
    private AdlTextView atvMenuClose;
    private AdlTextView currentMenuView = null;

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityListAdapter dataAdapter;
    /**
     * Holds the current tab's status code (1, 2 or 3), matching the Integer tags set in
     * initNavMenu; it starts at 1 because the first tab starts highlighted.
     */
    private int listDataStatus = 1;
    /**
     * Supplies columnId for both list and summary requests, so it must be set before initData
     * runs.
     */
    private Organization myOrg = null;
    private Handler handler = null;

    /**
     * True once a page came back shorter than a full page; further "load more" requests then only
     * hide the spinner.
     */
    private boolean isMax = false;
    /**
     * Counts first-page loads. A reply belonging to an earlier first-page load is dropped.
     */
    private int listLoadSeq = 0;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ActivityListActivity.class);
        baseActivity.startActivity(intent);
    }


    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_activity_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();

        // The order matters: views must exist before handlers use them, and myOrg must be read
        // before initData builds requests from its id.
        instance = this;
        initView();
        myOrg = OrgDataUtil.getMyOrg();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvMenuNormal = (AdlTextView) findViewById(R.id.atv_menu_normal);
        atvMenuEnd = (AdlTextView) findViewById(R.id.atv_menu_end);
        atvMenuClose = (AdlTextView) findViewById(R.id.atv_menu_close);


        //初始化数据列表
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the bottom "load more" spinner across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dataAdapter = new ActivityListAdapter<ActivityInfo>(this);
        dataAdapter.setOnItemEventListener(new ActivityListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(ActivityInfo dataItem) {
                // Status 1 opens the editable detail screen, while statuses 2 and 3 both open the
                // closed-activity detail screen.
                if (listDataStatus == 1) {
                    ActivityDetailActivity.startActivity(ActivityListActivity.this, dataItem.getId());
                } else if (listDataStatus == 2) {
                    ActivityCloseDetailActivity.startActivity(ActivityListActivity.this, dataItem.getId());
                } else if (listDataStatus == 3) {
                    ActivityCloseDetailActivity.startActivity(ActivityListActivity.this, dataItem.getId());
                }

            }

            @Override
            public void onCloseActivity(ActivityInfo dataItem) {
                HashMap<String, Object> params = getDefaultParams();
                params.put("id", dataItem.getId());
                apiService.activityClose(params).enqueue(new AdlCallback<BaseCallModel<Object>>(ActivityListActivity.this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        // After a successful close, both the list and the tab counts are reloaded,
                        // since the item moves between tabs.
                        if (response.body().code == 0) {
                            ActivityListActivity.this.initData();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(dataAdapter);

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // When isMax is false the next page is requested after the adapter's last id;
                // otherwise loadFail("") hides the spinner without showing a toast.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            long lastDataId = dataAdapter.getLastDataId();
                            initActivityDataList(lastDataId);
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view retries the first page of the current tab.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initActivityDataList(0L);
            }
        });
    }

    /**
     * A lastDataId of 0 or less loads the first page and replaces the adapter data; a positive id
     * asks for the items after it and appends them.
     */
    private void initActivityDataList(final long lastDataId) {
        showLoading("数据加载中...");

        HashMap<String, Object> params = getDefaultParams();

        params.put("columnId", myOrg.getId());
        params.put("type", listDataStatus);
        params.put("id", lastDataId);
        // Only first-page loads bump the counter, while next-page loads share the current value.
        // Example: tab 1 loads with seq 1, the user switches to tab 2 (seq 2), and the late tab-1
        // reply carries 1, so it is ignored.
        if (lastDataId <= 0) listLoadSeq++;
        final int loadSeq = listLoadSeq;

        apiService.getNextListForStatus(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityInfo>>> response) {
                // A reply from an older first-page load is dropped here, before it can touch isMax
                // or the adapter.
                if (loadSeq != listLoadSeq) return;
                if (response.body().code == 0) {
                    List<ActivityInfo> dataList = response.body().data;

                    // A full page keeps paging on, while a short page, including an empty one,
                    // ends it.
                    isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                    if (lastDataId > 0L) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }

                    recyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    // A nonzero server code is handled the same way as a network failure, and the
                    // server message is shown.
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (loadSeq != listLoadSeq) return;
                loadFail(message);
            }
        });
    }

    /**
     * Hides both the full-screen loading and the bottom spinner, and shows a toast only for a
     * non-blank message.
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

        initNavMenu();
    }

    private void initData() {

        initListData();
        initActivitySummery();
    }

    private void initActivitySummery() {
        HashMap<String, Object> params = getDefaultParams();

        params.put("columnId", myOrg.getId());

        apiService.getActivitySummeryForColumn(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                if (response.body().code == 0) {
                    final JSONObject summeryData = response.body().data;
                    // The label updates are posted to the handler created in initView(View).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each count sits in its own try block, so a missing or non-integer
                            // value leaves only that label unchanged. For example, a "doing" value
                            // of 4 sets the first label to "进行中 (4)".
                            try {
                                if (summeryData.containsKey("doing")) {
                                    atvMenuNormal.setText("进行中 (" + summeryData.getInteger("doing") + ")");
                                }
                            } catch (Exception ex) {

                            }

                            try {
                                if (summeryData.containsKey("done")) {
                                    atvMenuEnd.setText("已结束 (" + summeryData.getInteger("done") + ")");
                                }
                            } catch (Exception ex) {

                            }

                            try {
                                if (summeryData.containsKey("closed")) {
                                    atvMenuClose.setText("已关闭 (" + summeryData.getInteger("closed") + ")");
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        });

    }

    private void initNavMenu() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView) v;
                // The tag is the status code set below, so the cast needs every menu to carry an
                // Integer tag.
                int clickMenu = (Integer) tvMenu.getTag();
                // Tapping the current tab does nothing; any other tab moves the highlight and
                // reloads from the first page.
                if (listDataStatus != clickMenu) {
                    listDataStatus = clickMenu;
                    if (currentMenuView != null) {
                        currentMenuView.setBackgroundResource(R.drawable.bg_border_none);
                        currentMenuView.setTextColor(getResources().getColor(R.color.color535152));
                    }
                    tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                    tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
                    currentMenuView = tvMenu;

                    initListData();
                }
            }
        };

        // The tags 1, 2 and 3 tie each menu to a status code; only the first menu gets the
        // highlighted style at start.
        atvMenuNormal.setTag(1);
        atvMenuNormal.setOnClickListener(onClickListener);
        atvMenuNormal.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        atvMenuNormal.setTextColor(getResources().getColor(R.color.colorFFC500));
        currentMenuView = atvMenuNormal;

        atvMenuEnd.setTag(2);
        atvMenuEnd.setOnClickListener(onClickListener);

        atvMenuClose.setTag(3);
        atvMenuClose.setOnClickListener(onClickListener);
    }

    private void initListData() {
        initActivityDataList(0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking uses a fixed page name, and the start/end calls pair with those in
        // onPause.
        MobclickAgent.onPageStart("ActivityManager_ActivityListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityManager_ActivityListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The field is cleared only if it still points to this screen, so destroying an older
        // screen leaves a newer one registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
