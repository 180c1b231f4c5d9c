/*
 * Shows the fans of the user's organization as a paged list. Setup stores a static instance and a
 * handler, then reads the cached organization, requests the first page with cursor 0, and
 * refreshes the organization from the server. Each later page is asked for by the load-more
 * listener, using the adapter's last data id as the cursor. The isMax flag, set from each page's
 * size, decides whether further pages are requested. The myOrg field supplies the member count and
 * the columnId for every request.
 */
package com.velbefen.product.newk.ui.organization;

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
import com.velbefen.product.newk.model.FansUser;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.organization.adapter.MyFansListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 我的粉丝列表
 */
public class MyFansListActivity extends AppBaseActivity {

    private LinearLayoutManager layoutManager;
    private ApiService apiService;
    private ImageView ivBack;
    private AdlTextView atvFansCount;
    private SuperRecyclerView recyclerView;
    private MyFansListAdapter dataAdapter;
    private Organization myOrg;
    /**
     * Set when a page comes back shorter than a full page; a full page sets it back to false.
     */
    private boolean isMax = false;

    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so a
     * newer screen's reference is not wiped; getInstance returns null before setup or after
     * destroy.
     */
    public static MyFansListActivity instance;
    /**
     * Created in initView; initMyOrg posts through it, so initMyOrg must not run before this
     * assignment.
     */
    private Handler handler = null;
    public static MyFansListActivity getInstance(){return instance;}
    public MyFansListActivity() {}

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, MyFansListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Built here and used by every request, so the list and organization calls depend on
        // initParms having run before initView.
        apiService = AppTools.getRetrofit().create(ApiService.class);

        //设置状态栏透明，设置状态栏文字颜色
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this,true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_fans_list;
    }

    /**
     * The handler and instance are assigned first because initMyOrg posts on the handler and the
     * organization callback passes getInstance(). The views come before initData because the
     * responses touch recyclerView and atvFansCount.
     */
    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;
        // Calls the private no-argument overload below, not this method.
        initView();
        initData();
        initViewEvent();
    }

    private void initView(){
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvFansCount = (AdlTextView)findViewById(R.id.atv_fans_count);
        recyclerView = (SuperRecyclerView)findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the full row width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        dataAdapter = new MyFansListAdapter(this);
        dataAdapter.setOnItemEventListener(new MyFansListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(FansUser dataItem) {
                Toast.makeText(AppUtils.getContext(), "查看用户详情", Toast.LENGTH_LONG).show();
            }
        });
        recyclerView.setAdapter(dataAdapter);
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                //稍作延迟后再判断是否加载下页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A short last page stops paging: instead of a request, loadFail with an
                        // empty message hides the progress view and shows no toast.
                        if (!isMax){
                            //加载列表下页
                            initFansDataList(dataAdapter.getLastDataId());
                        }else {
                            //不再加载下页
                            loadFail("");
                        }
                    }
                }, 10);
            }
        },1);//手机下拉加载更多时，还差1个item就到底了，就显示上拉加载的进度条

        // Tapping the empty view reloads from cursor 0, which replaces the adapter contents rather
        // than appending.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFansDataList(0);
            }
        });
    }


    /**
     * Requests one page: id is the cursor and columnId is the organization id, so myOrg must
     * already be loaded; initData makes sure of this by calling initMyOrg before initListData.
     */
    private void initFansDataList(final long lastDataId){
        showLoading("数据加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", lastDataId);
        params.put("columnId", myOrg.getId());
        apiService.getFollowMeList(params).enqueue(new AdlCallback<BaseCallModel<List<FansUser>>>(MyFansListActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<FansUser>>> response) {
                if (response.body().code==0){
                    List<FansUser> dataList = response.body().data;

                    // For example, with a page size of 10, 7 returned rows set isMax true and stop
                    // further loads, while 10 rows keep it false.
                    isMax = dataList.size()<BaseConstant.PAGE_LOAD_DATA_COUNT;
                    // Cursor 0 means a first load or reload and replaces the data; a positive
                    // cursor appends the page after the rows already shown.
                    if (lastDataId>0){
                        dataAdapter.addData(dataList);
                    }else {
                        dataAdapter.setData(dataList);
                    }

                    recyclerView.hideMoreProgress();
                    hideLoading();
                }else {
                    // A non-zero code follows the same path as a network failure: the spinners are
                    // hidden and the server message is toasted.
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
     * Serves both errors and the end of the list; a blank message hides the loading indicators
     * without a toast.
     */
    private void loadFail(String msg){
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg))
            Toast.makeText(MyFansListActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    private void initViewEvent(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The first page is requested with the cached organization. The server copy is saved and
     * re-read only afterwards, which updates the count text but does not reissue the list request.
     */
    private void initData(){
        initMyOrg();
        initListData();

        //请求我的机构，存入本地进行保存
        HashMap<String, Object> params = getDefaultParams();
        // getInstance() is this activity here, because initView assigned it before calling
        // initData.
        apiService.getMyOrg(params).enqueue(new AdlCallback<BaseCallModel<Organization>>(MyFansListActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Organization>> response) {
                // A non-zero code leaves the cached organization and the count text unchanged.
                if (response.body().code==0){
                    OrgDataUtil.saveOrUpdateMyOrg(response.body().data);
                    initMyOrg();
                }
            }
        });
    }

    /**
     * Re-reads the organization from local storage each time. The text update is posted to the
     * handler, so it runs later, after myOrg has been replaced.
     */
    private void initMyOrg(){
        myOrg = OrgDataUtil.getMyOrg();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a member count of 25 shows "共25个用户".
                atvFansCount.setText("共"+myOrg.getMemberNum()+"个用户");
            }
        });

    }

    private void initListData(){
        initFansDataList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the simple class name; the start here is paired with the end
        // in onPause.
        MobclickAgent.onPageStart(MyFansListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyFansListActivity.class.getSimpleName());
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
