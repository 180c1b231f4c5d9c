/*
 * Shows a paged list of users near the coordinates stored in BaseConstant, with pull-to-refresh
 * and load-more. initView builds the list and its adapter and listeners, then doSearch asks the
 * server for page pageIndex and hands the reply to NearFriendAdapter, replacing the rows for page
 * 0 and appending for later pages. The refresh listener, the load-more listener and the request
 * callback share pageIndex and isMax: refresh resets both, load-more moves to the next page unless
 * isMax is set, and a failed request steps the page back. Every outcome hides the list's progress
 * views.
 */
package com.velbefen.product.newk.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.activity.adapter.NearFriendAdapter;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Description: 附近的人页面
 */
public class NearFriendActivity extends AppBaseActivity {

    //接口服务
    private BaseApiService baseApiService;
    private UserApiService apiService;

    private Handler handler     = null;
    /**
     * Zero-based page number sent to the server. Refresh resets it to 0, each load-more request
     * adds 1 and a failed request takes that 1 back.
     */
    private int     pageIndex   = 0;
    /**
     * Becomes true when a page arrives that is non-empty but shorter than PAGE_LOAD_DATA_COUNT,
     * and only refresh clears it; an empty page leaves it false, so load-more keeps asking.
     */
    private boolean isMax       = false;

    //view
    private ImageView           btnBack;
    private SuperRecyclerView   recyclerView;
    private LinearLayoutManager layoutManager;
    private NearFriendAdapter   dataAdapter;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, NearFriendActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // Both services come from the shared Retrofit instance; apiService carries the nearby-user
        // request.
        baseApiService = AppTools.getRetrofit().create(BaseApiService.class);
        apiService = AppTools.getRetrofit().create(UserApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_near_friend;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();

        // Views and the adapter must exist before doSearch, because its callback writes into
        // dataAdapter and recyclerView.
        initView();
        doSearch();

        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //分割线
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));

        //加载更多的进度条宽度铺满
        recyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        dataAdapter = new NearFriendAdapter(this);
        recyclerView.setAdapter(dataAdapter);
        // Refresh resets the page to 0 so the callback replaces the list instead of appending to
        // it, and clears isMax so load-more works again.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新
                        pageIndex = 0;
                        isMax = false;
                        doSearch();
                    }
                }, 10);
            }
        });

        // The 1 passed with the listener is the library's threshold for how near the end of the
        // list the scroll must be before more is asked for.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(final int overallItemsCount, final int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            pageIndex++;
                            doSearch();
                        } else {
                            // A blank message makes findFail only hide the spinners, so reaching
                            // the last page shows no toast.
                            findFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
    }

    private void initViewEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the current page of nearby users at the stored coordinates. The callback chooses
     * replace or append by the page it asked for, and drops the response once pageIndex has moved
     * to another page.
     */
    private void doSearch() {
        // Captured at send time so the callback can tell stale replies apart: if a refresh sets
        // pageIndex to 0 while page 2 is still in flight, page 2's reply sees 2 != 0 and is
        // ignored.
        final int requestPage = pageIndex;
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // The coordinates are read when the request is built, so a refresh uses whatever values
        // are stored at that moment.
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("pageIndex", pageIndex);

        apiService.getNearUserNextList(params).enqueue(
                new AdlCallback<BaseCallModel<List<UserInfo>>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<UserInfo>>> response) {
                        super.onSuc(response);
                        if (requestPage != pageIndex) {
                            return;
                        }

                        // A non-zero code is a server-side failure: the page goes back one step,
                        // so the next load-more asks again for the same page (a failed page 3
                        // leaves pageIndex at 2). Page 0 never goes below zero.
                        if (response.body().code != 0) {
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            findFail(response.body().message);
                            return;
                        }

                        List<UserInfo> userInfoList = response.body().data;
                        // This check runs before the current user is removed, so a full page that
                        // contained the user still counts as full.
                        if (userInfoList.size() > 0 && userInfoList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }
                        //剔除自己
                        if (userInfoList.size() > 0) {
                            // Only the first row whose id matches the cached user id is removed;
                            // the break is needed because continuing a for-each after removing
                            // from its list would throw ConcurrentModificationException.
                            long currentUserId = ACacheUtils.getUserId();
                            for (UserInfo user : userInfoList) {
                                if (user.getId() == currentUserId) {
                                    userInfoList.remove(user);
                                    break;
                                }
                            }
                        }

                        // This uses the page that was asked for, not the current pageIndex, to
                        // choose between replace and append; the two are equal at this point
                        // because of the stale check above.
                        if (requestPage == 0) {
                            dataAdapter.setData(userInfoList);
                        } else {
                            dataAdapter.addData(userInfoList);
                        }
                        recyclerView.hideMoreProgress();
                        recyclerView.hideProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Transport failures get the same stale check and page step-back as a
                        // non-zero code.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        findFail(message);
                    }
                }
        );
    }

    /**
     * Stops both the refresh spinner and the load-more spinner, and shows a toast through the
     * application context only when the message is not blank.
     */
    private void findFail(String msg) {
        recyclerView.hideMoreProgress();
        recyclerView.hideProgress();

        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking uses the class's simple name, and the start in onResume pairs
        // with the end in onPause.
        MobclickAgent.onPageStart(NearFriendActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(NearFriendActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
