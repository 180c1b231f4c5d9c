/*
 * Shows the user's own activities as a paged list split by two tabs, plus a summary count on the
 * first tab's label. initView builds the list, its adapter and the load-more hook; initData asks
 * for the first page and the summary; a tab click changes listDataStatus and reloads page one.
 * Paging works by cursor: an id of 0 fetches the first page and replaces the rows, while a
 * positive id (the adapter's last row id) fetches the next page and appends. listLoadSeq counts
 * first-page loads so that late responses are dropped, and isMax stops paging once a short page
 * arrives.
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
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.adapter.MyActivityListAdapter;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * @Description 我的活动列表
 */
public class MyActivityListActivity extends AppBaseActivity {

    /**
     * 唯一实例对象
     */
    public static MyActivityListActivity instance;
    /**
     * 获取实例对象
     */
    public static MyActivityListActivity getInstance() {
        return instance;
    }

    /**
     * 开启新的Activity
     *
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyActivityListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created in initParms and handed to the adapter in initView, so it must exist before the list
     * is built.
     */
    private ApiService apiService;

    //UI控件定义
    private ImageView ivBack;
    private AdlTextView atvMenuNormal; //正常
    private AdlTextView atvMenuEnd; //已结束
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdlTextView currentMenuView = null;
    private MyActivityListAdapter dataAdapter; //列表适配器
    /**
     * Sent as the "type" request parameter; the tab tags set in initNavMenu (1 and 2) are copied
     * into it on click.
     */
    private int listDataStatus = 1; //导航菜单, 1.进行中的 2.已结束的
    private Handler handler = null;
    /**
     * Becomes true when a page comes back shorter than the page size, and is reset only when a
     * first-page load starts. While it is true, load-more requests send nothing.
     */
    private boolean isMax = false;
    private int listLoadSeq = 0; //首页加载次数，较早的首页请求的返回被丢弃

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false); //沉浸
        AppUtils.setBarTextColor(this, true); //状态栏文字颜色：深色
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_activity_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // Set before the requests in initData run, because initActivitySummery passes
        // getInstance() as the callback context.
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    //初始化几个需要飞重复使用的UI控件
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvMenuNormal = (AdlTextView) findViewById(R.id.atv_menu_normal);
        atvMenuEnd = (AdlTextView) findViewById(R.id.atv_menu_end);

        /* ----------------- start 列表 ----------------- */
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true)); //设置分割线
        // Stretches the load-more progress view across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT; //更多-加载中布局设置
        dataAdapter = new MyActivityListAdapter(this, apiService); //列表适配器
        dataAdapter.setOnItemEventListener(new MyActivityListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(ActivityInfo dataItem) {
                //打开声昔活动详情
                ActivityDetailActivity.startActivity(MyActivityListActivity.this, dataItem.getId());
            }
        });

        recyclerView.setAdapter(dataAdapter);

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // 获取更多数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initActivityDataList(dataAdapter.getLastDataId());
                        }else{
                            // An empty message makes loadFail hide both spinners without showing a
                            // toast, so scrolling past the end stays silent.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1); //定义第几个开始显示加载更多
        // Tapping the empty view repeats the initial load: the first page for the current tab, and
        // the summary count.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        /* ----------------- end 列表 ----------------- */

    }

    /**
     * 获取我发布的活动列表
     *
     * @param lastDataId 上一页最后的数据id
     */
    private void initActivityDataList(final long lastDataId) {
        // An id of 0 or less means the first page. That covers the first open, a tab switch, an
        // empty-view tap, and an empty adapter.
        if (lastDataId <= 0) {
            //重新加载第一页时重置
            isMax = false;
        }
        showLoading("数据加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("type", listDataStatus);
        params.put("id", lastDataId);
        // Only first-page loads advance the counter; appends reuse the current value. Example: an
        // append is sent with seq 3, then a tab switch raises the counter to 4. When the append
        // returns, 3 != 4, so it is ignored.
        if (lastDataId <= 0) listLoadSeq++;
        final int loadSeq = listLoadSeq;
        apiService.getMyActivityNextList(params)
                .enqueue(new AdlCallback<BaseCallModel<List<ActivityInfo>>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<ActivityInfo>>> response) {
                        // A stale response returns before touching the list or the loading UI. The
                        // newer request's callback hides the indicators.
                        if (loadSeq != listLoadSeq) return;
                        if (response.body().code == 0) { //0.请求成功
                            List<ActivityInfo> dataList = response.body().data;

                            // A page with fewer rows than PAGE_LOAD_DATA_COUNT ends paging. If the
                            // last page is exactly full, one more request is made and returns
                            // short, which then sets isMax.
                            if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT){
                                //达到最后一页数据
                                isMax = true;
                            }

                            // Positive cursor appends to the current rows; 0 replaces them, which
                            // also clears rows left from the other tab.
                            if (lastDataId > 0) { //若上一页数据id大于0，即追加数据
                                dataAdapter.addData(dataList); //数据追加;
                            } else {
                                dataAdapter.setData(dataList); //数据适配器
                            }
                            recyclerView.hideMoreProgress();

                            hideLoading();

                        } else {
                            // A non-zero code is treated as a failure, and the server's message is
                            // shown as a toast.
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

    //数据加载失败处理
    private void loadFail(String msg) {
        // Clears both the loading dialog and the load-more spinner. This also runs on the
        // end-of-list path, which passes an empty message.
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    //事件处理
    private void initViewEvent() {
        //顶部返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initNavMenu(); //导航菜单
    }

    private void initData() {
        initListData();
        initActivitySummery();  //活动汇总
    }

    /* 我发布活动汇总 */
    private void initActivitySummery() {
        HashMap<String, Object> params = getDefaultParams();
        // Only onSuc is overridden, so the tab label changes only when the call succeeds with code
        // 0.
        apiService.getActivitySummeryForUser(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                if (response.body().code == 0) { //0.请求成功
                    final JSONObject summeryData = response.body().data;
                    // The label update is posted through handler, which initView(View) created
                    // before initData runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If "doing" is missing the label keeps its layout text. Any exception
                            // here, such as null data or a non-numeric count, is swallowed with
                            // the same result.
                            try {
                                if (summeryData.containsKey("doing")) {
                                    atvMenuNormal.setText("进行中 (" + summeryData.getInteger("doing") + ")");
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
        });
    }

    /* 导航菜单 */
    private void initNavMenu() {
        // One listener serves both tabs and reads the status from the tab's tag. Clicking the
        // selected tab does nothing. Otherwise the old tab is restyled as plain, the new one is
        // highlighted, and the first page is reloaded with the new status.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView) v;
                int clickMenu = (Integer) tvMenu.getTag();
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
        // The first tab starts selected and highlighted, matching the initial listDataStatus of 1.
        // Its tag must be an Integer for the cast in the click handler.
        atvMenuNormal.setTag(1); //设置tag属性
        atvMenuNormal.setOnClickListener(onClickListener);
        atvMenuNormal.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        atvMenuNormal.setTextColor(getResources().getColor(R.color.colorFFC500));
        currentMenuView = atvMenuNormal;

        atvMenuEnd.setTag(2); //设置tag属性
        atvMenuEnd.setOnClickListener(onClickListener);

    }

    private void initListData() {
        initActivityDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are paired: onPageStart/onResume here, and onPageEnd/onPause in onPause,
        // using the same page name.
        MobclickAgent.onPageStart(MyActivityListActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyActivityListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points at this activity, so an older
        // instance being destroyed cannot null out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
