/*
 * Shows a paged list of task records for one activity id passed in at launch. Pages come from
 * getTaskNextList, keyed by the id of the last loaded record: id 0 fetches the first page and
 * replaces the adapter contents, and a positive id appends the next page. The shared isMax flag is
 * set from each page's size and stops further load-more requests until a reload from 0 recomputes
 * it. The static instance points at the live screen while it exists.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.adapter.ActivityTaskListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ActivityTaskListActivity extends AppBaseActivity {

    /**
     * startActivity stores the id under this key and initParms reads it back, so both must use the
     * same string.
     */
    private static String ACTIVITY_ID = "activityId";
    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so
     * destroying an older screen cannot wipe a newer one.
     */
    public static ActivityTaskListActivity instance;

    private ImageView ivBack;
    private SuperRecyclerView recyclerView;
    private ActivityTaskListAdapter dataAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Stays 0 when the launch bundle lacks the key, and is then sent to the server as 0.
     */
    private long activityId = 0;
    private ApiService apiService;
    private Handler handler = null;

    /**
     * Becomes true once a page returns fewer rows than BaseConstant.PAGE_LOAD_DATA_COUNT; only a
     * successful response changes it.
     */
    private boolean isMax = false;

    public static ActivityTaskListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityTaskListActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // The default passed to getLong is the current field value, so a missing or unreadable
        // extra leaves the id at 0.
        if(parms != null && parms.containsKey(ACTIVITY_ID)){
            this.activityId = parms.getLong(ACTIVITY_ID, activityId);
        }

        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_task_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;

        // Views must exist before initData starts the first load, because its callback writes to
        // recyclerView and dataAdapter.
        initView();
        initData();
        initViewEvent();
    }

    private void initView(){
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more spinner to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;

        dataAdapter = new ActivityTaskListAdapter(this);
        recyclerView.setAdapter(dataAdapter);
        // The trailing 1 is the remaining-item threshold handed to SuperRecyclerView for calling
        // onMoreAsked. The request is posted 10 ms later and uses the adapter's last record id as
        // the cursor. Once isMax is set, loadFail("") only hides the spinner, with no toast
        // because the message is blank.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Load more (ex: http request)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isMax) {
                            initTaskDataList(dataAdapter.getLastDataId());
                        }else{
                            loadFail("");// 没有更多列表
                        }
                    }
                }, 10);
            }
        }, 1);

        // Tapping the empty view reloads from the first page, which also recomputes isMax from the
        // new result.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// 点击重新加载
                initTaskDataList(0);
            }
        });
    }

    /**
     * Worked case: with a page size of 20, a call with 0 that returns 20 rows replaces the list
     * and leaves isMax false. A later call with the last id that returns 7 rows appends them and
     * sets isMax true, so the next scroll to the end only hides the spinner.
     */
    private void initTaskDataList(long lastDataId){// 初始化列表数据
        showLoading("数据加载中...");

        HashMap<String, Object> params = getDefaultParams();
        params.put("activityId", activityId);
        params.put("id", lastDataId);

        apiService.getTaskNextList(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityTaskRecord>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityTaskRecord>>> response) {
                // A non-zero code goes to loadFail with the server message and leaves the list and
                // isMax unchanged.
                if(response.body().code == 0){
                    List<ActivityTaskRecord> dataList = response.body().data;
                    isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                    if(lastDataId > 0) {// 加载更多
                        dataAdapter.addData(dataList);
                    }else{
                        dataAdapter.setData(dataList);// 刷新
                    }
                    recyclerView.hideMoreProgress();
                    hideLoading();
                }else{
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
     * This is the shared cleanup for failed or exhausted loads. It hides both the loading dialog
     * and the more-spinner, and it shows a toast only for a non-blank message.
     */
    private void loadFail(String msg){
        hideLoading();
        recyclerView.hideMoreProgress();
        if(StringUtils.isNotBlank(msg)) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show();}
    }

    private void initViewEvent(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){
        initListData();
    }

    private void initListData(){
        initTaskDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired by the class's simple name, so analytics measures time
        // spent on this screen.
        MobclickAgent.onPageStart(ActivityTaskListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityTaskListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        if(instance == this){
            instance = null;
        }
        super.onDestroy();
    }
}
