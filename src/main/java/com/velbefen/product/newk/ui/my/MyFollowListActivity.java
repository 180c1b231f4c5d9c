/*
 * Lists the organisations the user follows, with cursor paging. The first page is requested with
 * id 0. Each later page passes the adapter's last data id, and its rows are appended rather than
 * replacing the list. isMax records that the server has no more rows, so later load-more requests
 * only clear the spinner. Tapping a row opens OrganizationDetailActivity for that row's column id,
 * and tapping the empty view reloads the first page.
 */
package com.velbefen.product.newk.ui.my;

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
import com.velbefen.product.newk.model.FollowUser;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.my.adapter.MyFollowListAdapter;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 我的关注列表
 */
public class MyFollowListActivity extends AppBaseActivity {
    /**
     * Holds the most recently created screen until that screen is destroyed.
     */
    public static MyFollowListActivity instance = null;

    /**
     * Returns whatever instance holds, which may be null when no screen is alive.
     */
    public static MyFollowListActivity getInstance() {
        return instance;
    }

    private ApiService apiService;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, MyFollowListActivity.class);
        baseActivity.startActivity(intent);
    }

    private ImageView ivBack;

    /**
     * Holds the loaded rows. Its last data id is the cursor for the next page.
     */
    private MyFollowListAdapter dataAdapter;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Handler handler = null;
    /**
     * Set once a page comes back shorter than PAGE_LOAD_DATA_COUNT. Once true, it stays true until
     * the first page is loaded again, and load-more only clears the spinner.
     */
    private boolean isMax = false;

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_follow_list;
    }

    @Override
    public void initView(View view) {
        this.handler = new Handler();
        this.instance = this;
        this.initView();
        this.initData();
        this.initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dataAdapter = new MyFollowListAdapter(this);
        dataAdapter.setOnItemEventListener(new MyFollowListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(com.velbefen.product.newk.model.FollowUser dataItem) {
                OrganizationDetailActivity.startActivity(MyFollowListActivity.this, dataItem.getColumnId(), 0, 0);
            }
        });
        recyclerView.setAdapter(dataAdapter);
        // The second argument is the library's trigger threshold for asking for more rows.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                // Waits 10 ms on the current thread's looper, then either fetches the page after
                // the last row or, once isMax is true, calls loadFail(""). A blank message hides
                // both spinners and shows no toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initFansDataList(dataAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        // Tapping the empty view restarts from the first page with cursor 0.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFansDataList(0);
            }
        });
    }

    /**
     * lastDataId 0 or less means the first page, which replaces the adapter's data. A positive id
     * appends rows after that id. Every call shows the loading indicator, and both success and
     * failure hide it again.
     */
    private void initFansDataList(long lastDataId) {
        showLoading("数据加载中...");

        HashMap<String, Object> params = getDefaultParams();
        // The server takes the cursor under the "id" key.
        params.put("id", lastDataId);

        apiService.getMyFollowList(params).enqueue(new AdlCallback<BaseCallModel<List<FollowUser>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<FollowUser>>> response) {
                if (response.body().code == 0) {
                    List<FollowUser> dataList = response.body().data;
                    // The reset comes before the short-page test. A short first page therefore
                    // ends with isMax true, and a full first page leaves it false. For example,
                    // with cursor 0 and fewer rows than PAGE_LOAD_DATA_COUNT, isMax becomes true
                    // and the next load-more makes no request.
                    if (lastDataId <= 0) {
                        isMax = false;
                    }
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    }

                    // The same cursor test picks append or replace, so a reload from the empty
                    // view replaces any rows already shown.
                    if (lastDataId > 0) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }
                    // The more-progress spinner is hidden on success too; otherwise it would stay
                    // after a page was appended.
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
     * Used for server errors, transport failures and the end-of-list case. A blank msg hides the
     * spinners without showing a toast.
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
        initListData();
    }

    /**
     * The first page is requested with cursor 0 when the screen is built.
     */
    private void initListData() {
        initFansDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyFollowListActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyFollowListActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the shared reference only if it still points at this screen.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
