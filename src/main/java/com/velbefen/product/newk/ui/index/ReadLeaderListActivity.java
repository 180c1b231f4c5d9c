/*
 * Shows a three-column grid of organizations from ApiService.getRecommendOrgMoreList, paged by the
 * id of the last item already held rather than by a page number. The first request, sent with id 0
 * from initData, replaces the ReadLeaderAdapter contents; load-more requests send
 * dataAdapter.getLastDataId() and append. isMax is shared: the response callback sets it on a
 * short page, the load-more handler reads it, and the empty-view handler resets it. Tapping an
 * item opens OrganizationDetailActivity.
 */
package com.velbefen.product.newk.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.index.adapter.ReadLeaderAdapter;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 读书领袖列表
 */
public class ReadLeaderListActivity extends AppBaseActivity {

    /**
     * Set in initView(View) and read by getInstance(). It holds the most recently created instance
     * of this screen until that instance is destroyed.
     */
    public static ReadLeaderListActivity instance;

    /**
     * Returns null before any instance has run initView(View) and again after the instance it
     * refers to is destroyed.
     */
    public static ReadLeaderListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ReadLeaderListActivity.class);
        baseActivity.startActivity(intent);
    }

    private ApiService apiService;
    /**
     * Becomes true after a short page and goes back to false only in the empty view's tap handler.
     */
    private boolean isMax = false;
    private Handler handler = null;
    private ImageView ivBack;
    private SuperRecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private ReadLeaderAdapter dataAdapter;

    @Override
    public void initParms(Bundle parms) {
        // initActivityDataList calls through apiService, so it must be set before initView(View)
        // triggers the first load.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        //沉浸式状态栏
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_read_leader_list;
    }

    @Override
    public void initView(View view) {
        // initView() must create dataAdapter and recyclerView before initData's request can
        // finish, and initViewEvent() uses the ivBack that initView() found.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        // Three columns, vertical scrolling, not reversed.
        layoutManager = new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));//设置divider
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the load-more progress view fills the
        // width.
        recyclerView.getMoreProgressView().getLayoutParams().width=-1;

        dataAdapter = new ReadLeaderAdapter<Organization>(this);
        dataAdapter.setOnClickListener(new ReadLeaderAdapter.OnClickListener() {
            @Override
            public void onItemClick(Organization dataItem) {
                // Passes the organization's id first, then 0L and 0, to
                // OrganizationDetailActivity.startActivity.
                OrganizationDetailActivity.startActivity(ReadLeaderListActivity.this,dataItem.getId(),0L,0);
            }
        });
        recyclerView.setAdapter(dataAdapter);
        //设置加载更多监听
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The 10 ms delayed post runs the load after this scroll callback returns, on the
                // calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            //从最后一条数据之后继续加载
                            initActivityDataList(dataAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isMax lets paging resume after the list is reloaded from id 0.
                isMax = false;
                initActivityDataList(0L);
            }
        });

    }


    /**
     * 加载推荐机构数据列表
     */
    private void initActivityDataList(final long lastDataId) {
        // The loading dialog appears for every request, load-more included, and both outcomes hide
        // it.
        showLoading("数据加载中...");
        // getDefaultParams() comes from the base activity; the only value added to it is the
        // cursor id.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id",lastDataId);
        apiService.getRecommendOrgMoreList(params).enqueue(new AdlCallback<BaseCallModel<List<Organization>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Organization>>> response) {
                if (response.body().code == 0) {
                    List<Organization> dataList = response.body().data;

                    // A short page, an empty one included, ends paging; the check happens before
                    // the rows are applied.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    }
                    // lastDataId is 0 for the first load and the empty-view reload, so those calls
                    // replace the list, and a positive id appends. Example: the first load with id
                    // 0 calls setData, then the next scroll sends the last item's id and calls
                    // addData.
                    if (lastDataId>0){
                        dataAdapter.addData(dataList);
                    }else{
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
     * Shared cleanup for failed requests: it hides both indicators and shows a toast only when the
     * message is not blank.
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

    private void initListData() {
        // The int literal 0 widens to the long cursor value that starts the list from the
        // beginning.
        initActivityDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name keys the page, matching the onPageEnd call in onPause.
        MobclickAgent.onPageStart(ReadLeaderListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReadLeaderListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Leaves the static reference alone if a newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
