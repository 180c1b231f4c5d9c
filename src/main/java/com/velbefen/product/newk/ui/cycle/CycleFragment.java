/*
 * Shows the circle feed as a paged list that is filled from the local database first and topped up
 * from the server. Local pages go through loadLocalData, and a page shorter than
 * PAGE_LOAD_DATA_COUNT makes getNextCycleDataList fetch more from the server; saveToLocal stores
 * those items and the visible ones are appended. Pull-to-refresh, the empty view and the
 * new-message banner all call loadNewMsg. That chains "prev" requests from the first shown time
 * point until a short page arrives, then reloads local data from time point 0. The isMax and
 * isLoading flags are shared between the load-more listener and the network callbacks, and the
 * banner reads the global flag and message list in Constant.
 */
package com.velbefen.product.newk.ui.cycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.sqlite.util.CycleDataUtil;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.cycle.adapter.CycleListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Outside callers use loadNewMsg, updateCycleArticle and showNewMsgRemind; everything else is
 * driven by list gestures and lifecycle callbacks.
 */
public class CycleFragment extends Fragment {

    private Activity context;
    private View root;
    /**
     * Created in onActivityCreated. The refresh, load-more and banner callbacks are all posted
     * through it, so they depend on that step having run.
     */
    private Handler handler = null;
    /**
     * Created lazily by getInstance and never reset in this class, so every later getInstance call
     * returns the same object.
     */
    private static CycleFragment instance = null;
    private LinearLayoutManager layoutManager;
    private SuperRecyclerView recyclerView;
    private CycleListAdapter dataAdapter;
    private ApiService apiService = null;
    /**
     * Set when a server "next" page comes back shorter than PAGE_LOAD_DATA_COUNT, and cleared by
     * pull-to-refresh; while it is set, load-more only hides its progress view.
     */
    private boolean isMax = false;
    /**
     * True only while a server "next" request is in flight, and load-more requests that arrive
     * during that time are dropped; local-only page loads never set it.
     */
    private boolean isLoading = false;
    private static String TAG = CycleFragment.class.getName();

    private ImageView ivPublishCycle;

    private LinearLayout llNewMsgRemind;
    private ImageView ivNewMsgLastUser;
    private TextView tvNewMsgCount;

    /**
     * The API client is built here, so it already exists before any view callback can start a
     * request.
     */
    public CycleFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    public static CycleFragment getInstance() {
        if (instance == null) {
            instance = new CycleFragment();
        }

        return instance;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_cycle, container, false);
        return root;
    }

    /**
     * initView needs root from onCreateView and the context from getActivity, and it creates the
     * adapter that initData fills, so the three steps must run in this order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();
        context = getActivity();

        initView();

        initData();

        initViewEvent();

    }

    private void initView() {
        ivPublishCycle = (ImageView) root.findViewById(R.id.iv_publish_cycle);

        llNewMsgRemind = (LinearLayout) root.findViewById(R.id.ll_new_msg_remind);
        ivNewMsgLastUser = (ImageView) root.findViewById(R.id.iv_new_msg_last_user);
        tvNewMsgCount = (TextView) root.findViewById(R.id.tv_new_msg_count);

        recyclerView = (SuperRecyclerView) root.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dataAdapter = new CycleListAdapter(MainActivity.getInstance());
        recyclerView.setAdapter(dataAdapter);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears isMax first so that load-more works again after the feed was exhausted,
                // then fetches newer items.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMax = false;
                        loadNewMsg();
                    }
                }, 10);
            }
        });

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tap while a server fetch is running is ignored. At the end of the data
                        // it calls loadFail with an empty message, which hides the spinner without
                        // showing a toast.
                        if (!isLoading) {
                            if(!isMax){
                                // Passing true reads the next local page after the last shown time
                                // point; the server is asked only if that local page is short.
                                getNextCycleDataList(dataAdapter.getLastDataTimePoint(), true);
                            } else {
                                loadFail("");
                            }
                        }
                    }
                }, 10);

            }
        }, 1);

        // Tapping the empty view retries by fetching newer items.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewMsg();
            }
        });

        llNewMsgRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen reads and empties Constant.NEW_CIRCLE_MSG_LIST when it builds
                // its view. hideNewMsgRemind then clears the flag, so showNewMsgRemind takes its
                // hide branch.
                NewMsgListActivity.startActivity(MainActivity.getInstance());
                recyclerView.setRefreshing(true);
                loadNewMsg();
                hideNewMsgRemind();
            }
        });
    }

    /**
     * Always stops the load-more spinner, and shows a long toast only when the message is not
     * blank.
     */
    private void loadFail(String msg) {
        recyclerView.hideMoreProgress();
        if(StringUtils.isNotBlank(msg)){
            Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first fill starts at local time point 0, so a non-empty local page replaces whatever the
     * adapter holds.
     */
    private void initData() {
        loadLocalData(0);
    }

    /**
     * Starts from time point 0 on first load, which resets the adapter; later pages are appended.
     * Either happens only when the local page is
     * non-empty. A short page, for example 3 items when a page is larger, makes the server
     * continue from the last shown item.
     */
    private void loadLocalData(long lastTimePoint) {
        List<CycleItem> cycleItemList = CycleDataUtil.getItemList(lastTimePoint);
        if (cycleItemList.size() > 0) {
            if (lastTimePoint == 0) {
                dataAdapter.setData(cycleItemList);
            } else {
                dataAdapter.addData(cycleItemList);
            }
        }

        if (cycleItemList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
            getNextCycleDataList(dataAdapter.getLastDataTimePoint(), false);
        }
    }

    /**
     * Chains requests. A full page continues from its first item's time point, and a short page
     * ends the chain by reloading local page 0, which rebuilds the list from what saveToLocal
     * stored. A reply with a non-zero code stops the chain without any other action.
     */
    private void getPrevCycleDataList(long firstTimePoint) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("timePoint", firstTimePoint);

        apiService.getPrevCycleList(params).enqueue(new AdlCallback<BaseCallModel<List<CycleItem>>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CycleItem>>> response) {
                if (response.body().code == 0) {
                    List<CycleItem> cycleItemList = response.body().data;
                    saveToLocal(cycleItemList);
                    if (cycleItemList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        loadLocalData(0);
                    } else {
                        // For example, if a page were 10 items, a reply of 10 asks again from item
                        // 0's time point, while a reply of 4 stops here and reloads.
                        getPrevCycleDataList(cycleItemList.get(0).getTimePoint());
                    }
                }
            }
        });
    }

    /**
     * Applies a server page to the database one item at a time, deleting by article id or
     * inserting and updating.
     */
    private void saveToLocal(List<CycleItem> cycleItemList) {
        for (CycleItem cycleItem : cycleItemList) {
            // status -1 marks an item removed on the server
            if (cycleItem.getStatus() == -1) {
                CycleDataUtil.deleteItem(cycleItem.getArticle().getId());
            } else {
                CycleDataUtil.addOrUpdateItem(cycleItem);
            }
        }
    }

    /**
     * The flag picks the source. True goes through loadLocalData, which calls back here with false
     * when the local page runs short; false asks the server.
     */
    private void getNextCycleDataList(long lastTimePoint, boolean isLoadLocal) {
        if (isLoadLocal) {
            loadLocalData(lastTimePoint);
        } else {
            isLoading = true;
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("timePoint", lastTimePoint);

            apiService.getNextCycleList(params).enqueue(new AdlCallback<BaseCallModel<List<CycleItem>>>(MainActivity.getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<List<CycleItem>>> response) {
                    if (response.body().code == 0) {
                        List<CycleItem> dataList = response.body().data;
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }
                        // Every item is written to the database, including removals, but only
                        // items that are not removed reach the adapter.
                        saveToLocal(dataList);
                        List<CycleItem> shownList = new ArrayList<CycleItem>();
                        for (CycleItem item : dataList) {
                            if (item.getStatus() != -1) {
                                shownList.add(item);
                            }
                        }
                        dataAdapter.addData(shownList);
                    }
                    // Cleared after any successful response, whatever its code, so the next
                    // load-more can run.
                    isLoading = false;
                }

                @Override
                public void onFail(int code, String message) {
                    isLoading = false;
                }
            });
        }
    }

    private void initViewEvent() {

        ivPublishCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到发布页面
                CycleCreateActivity.startActivity(MainActivity.getInstance());
            }
        });
    }

    /**
     * Starts the getPrevCycleDataList chain from the adapter's first time point.
     */
    public void loadNewMsg() {
        getPrevCycleDataList(dataAdapter.getFirstDataTimePoint());
    }

    /**
     * Re-reads one item from the database and hands it to the adapter; ids of 0 or below are
     * ignored.
     */
    public void updateCycleArticle(long dataId){
        if(dataId>0){
            CycleItem cycleItem = CycleDataUtil.getItem(dataId);
            dataAdapter.updateData(cycleItem);
        }
    }

    /**
     * Clearing the flag makes showNewMsgRemind hide the banner and notify MainActivity.
     */
    private void hideNewMsgRemind() {
        Constant.IS_NEW_CIRCLE_MSG = false;
        showNewMsgRemind();
    }

    /**
     * Shows the banner only when the global flag is set and the list is non-empty, using the first
     * sender's avatar and the list size. For example, 3 messages gives "3条新消息". Otherwise it hides
     * the banner immediately and calls MainActivity.showNewCircleRemind.
     */
    public void showNewMsgRemind() {
        if (Constant.IS_NEW_CIRCLE_MSG && Constant.NEW_CIRCLE_MSG_LIST.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(AppUtils.getContext())
                            .load(Constant.NEW_CIRCLE_MSG_LIST.get(0).getSendUserHeaderImgUrl())
                            .placeholder(R.drawable.sx_default_user_header_circular)
                            .error(R.drawable.sx_default_user_header_circular)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivNewMsgLastUser);
                    tvNewMsgCount.setText(Constant.NEW_CIRCLE_MSG_LIST.size() + "条新消息");
                    llNewMsgRemind.setVisibility(View.VISIBLE);
                }
            });

        } else {
            llNewMsgRemind.setVisibility(View.GONE);
            MainActivity.getInstance().showNewCircleRemind();
        }
    }

    /**
     * Each resume reapplies the status bar style and rechecks the banner, so messages that arrived
     * while the page was away are shown. onPageStart here is paired with onPageEnd in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CycleFragment.class.getSimpleName());
        AppUtils.immersionTransparent(MainActivity.getInstance(), false);
        AppUtils.setBarTextColor(MainActivity.getInstance(), true);
        showNewMsgRemind();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CycleFragment.class.getSimpleName());
    }
}
