/*
 * Lists the tasks of one activity that wait on the current user's approval, split into three
 * status tabs, and lets the user approve or reject single tasks or approve every pending one.
 * initParms reads the activity id and builds the API service, and initView finds the views, reads
 * the managed organization from local data and sets up the tabs. initListData reloads the first
 * page and the pending count; it runs on every resume, on each tab change and after each
 * successful approve or reject. Paging passes the adapter's last id as a cursor, and a counter
 * drops replies from superseded first-page loads.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.adapter.ActivityTaskApproveListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 任务的审批列表
 */
public class ActivityTaskApproveListActivity extends AppBaseActivity {

    // 获取activityId 的key值
    private static String ACTIVITY_ID = "activityId";

    // 当前活动ID
    private long activityId = 0;

    // 控件声明区
    private ImageView ivBack;
    /**
     * Status tabs: initNavMenu tags them 1 (pending), 3 (passed) and 2 (rejected), and a tapped
     * tab's tag becomes listDataStatus.
     */
    private AdlTextView atvMenuNormal;
    private AdlTextView atvMenuPass;
    private AdlTextView atvMenuFail;

    // 记录被选中的视图
    private AdlTextView currentMenuView = null;

    /**
     * Approve-all button, shown only when the pending tab has at least one row after a successful
     * load.
     */
    private AdlTextView atvAllApprove;

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityTaskApproveListAdapter dataAdapter;

    // 列表的业务数据状态（1：待审批，2：已拒绝，3：已通过）
    private int listDataStatus = 1;

    // 从本地获取当前用户所管理的组织
    private Organization myOrg = null;

    // 静态实例对象
    public static ActivityTaskApproveListActivity instance;

    // 公共接口对象
    private ApiService apiService;

    /**
     * Bound to the looper of the thread that runs initView; initActivityTaskSummery posts its tab
     * label update through it.
     */
    private Handler handler = null;

    /**
     * Returns the last initialized instance, or null once it is destroyed; the request callbacks
     * and dialogs in this class use it as their context.
     */
    public static ActivityTaskApproveListActivity getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this object, so a newer
        // instance that already replaced it is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 活动启动器
     *
     * @param baseActivity
     */
    public static void startActivity(Context baseActivity) {
        // The 0 id is sent unchanged as the activityId request parameter.
        startActivity(baseActivity, 0L);
    }

    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityTaskApproveListActivity.class);
        // Stored under the same key that initParms looks up.
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            // The default of 0 stays when the key is absent.
            activityId = parms.getLong(ACTIVITY_ID, 0);
        }

        // Every request in this class goes through this service, so it must exist before the first
        // load.
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_task_approve_list;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // Set before the helper calls so getInstance() returns this object for the requests and
        // dialogs they create later.
        instance = this;
        initView();
        // Fills myOrg, whose id the list, count and approve-all requests all read.
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvMenuNormal = (AdlTextView) findViewById(R.id.atv_menu_normal);
        atvMenuPass = (AdlTextView) findViewById(R.id.atv_menu_pass);
        atvMenuFail = (AdlTextView) findViewById(R.id.atv_menu_fail);

        atvAllApprove = (AdlTextView) findViewById(R.id.atv_all_approve);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        dataAdapter = new ActivityTaskApproveListAdapter(this);
        dataAdapter.setOnItemEventListener(new ActivityTaskApproveListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(ActivityTaskRecord dataItem) {
                ActivityTaskApproveDetailActivity.startActivity(ActivityTaskApproveListActivity.this, dataItem);
            }

            @Override
            public void onApprovePass(ActivityTaskRecord dataItem) {
                approvePass(dataItem);

            }

            @Override
            public void onApproveFail(ActivityTaskRecord dataItem) {
                approveFail(dataItem);
            }
        });

        recyclerView.setAdapter(dataAdapter);
        // When the library asks for more rows, a 10 ms delayed task either loads the page after
        // the last shown id or, once isMax is set, only hides the progress views.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initTaskDataList(dataAdapter.getLastDataId());
                        } else {
                            // A blank message hides the spinners without showing a toast.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        // Tapping the empty view reloads the first page of the current tab.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTaskDataList(0);
            }
        });

    }

    /**
     * 任务列表
     *
     * @param lastDataId
     */
    private void initTaskDataList(final long lastDataId) {
        // Loads one page for the current tab: lastDataId 0 fetches the first page and replaces the
        // adapter rows, a positive id fetches the rows after it and appends them.
        showLoading("数据加载中...");
        // 获取默认参数
        HashMap<String, Object> params = getDefaultParams();
        params.put("columnId", myOrg.getId());
        params.put("activityId", activityId);
        params.put("type", listDataStatus);
        // Paging cursor: 0 for the first page, otherwise the last id held by the adapter.
        params.put("id", lastDataId); // 最后一个id
        // Only first-page loads advance the counter; e.g. if load A (seq 1) is pending when a tab
        // switch starts load B (seq 2), A's reply sees 1 != 2 and is ignored, so old-tab rows
        // never overwrite the new tab.
        if (lastDataId <= 0) listLoadSeq++;
        final int loadSeq = listLoadSeq;
        apiService.getApproveTaskNextListForStatus(params).enqueue(new AdlCallback<BaseCallModel<List<ActivityTaskRecord>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ActivityTaskRecord>>> response) {
                // Replies from superseded loads are ignored, including load-more pages asked for
                // before a refresh.
                if (loadSeq != listLoadSeq) return;
                if (response.body().code == 0) {
                    List<ActivityTaskRecord> dataList = response.body().data;

                    // 重新加载首页时允许继续加载更多
                    if (lastDataId <= 0) isMax = false;

                    // A page shorter than PAGE_LOAD_DATA_COUNT marks the end; e.g. if that count
                    // were 10, a reply of 7 rows sets isMax and the next scroll to the bottom only
                    // hides the progress.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) isMax = true;

                    // A positive cursor means a next page, appended; otherwise the list is
                    // replaced.
                    if (lastDataId > 0) {
                        dataAdapter.addData(dataList);
                    } else {
                        dataAdapter.setData(dataList);
                    }

                    recyclerView.hideMoreProgress();

                    // Approve-all only applies to the pending tab (status 1) with rows to approve.
                    if (dataAdapter.getItemCount() > 0 && listDataStatus == 1) {
                        atvAllApprove.setVisibility(View.VISIBLE);
                    } else {
                        atvAllApprove.setVisibility(View.GONE);
                    }

                    hideLoading();
                } else {
                    // A non-zero server code shows the server's message through loadFail.
                    loadFail(response.body().message);
                }


            }

            @Override
            public void onFail(int code, String message) {
                // A stale failure is ignored too, so it cannot hide the spinner of the load that
                // replaced it.
                if (loadSeq != listLoadSeq) return;
                loadFail(message);
            }
        });
    }

    /**
     * True once a short page has arrived; only a successful first-page reply resets it.
     */
    private boolean isMax = false;

    /**
     * Counts first-page loads. A reply belonging to an earlier first-page load is dropped.
     */
    private int listLoadSeq = 0;

    /**
     * Ends any load state: hides the loading view and load-more progress, and shows a long toast
     * only for a non-blank message.
     */
    private void loadFail(String msg) {
        hideLoading();
        recyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg))
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        atvAllApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Approves every pending task of this organization and activity in one request.
                approvePassAll();
            }
        });

        // Sets up the tabs with pending as the starting tab.
        initNavMenu();
    }

    private void initData() {
        // 获取我管理的组织
        myOrg = OrgDataUtil.getMyOrg();
    }

    /**
     * 获取活动的任务信息
     */
    private void initActivityTaskSummery() {

        // Asks for the number of tasks still awaiting approval, used as the pending tab's label.
        HashMap<String, Object> params = getDefaultParams();
        params.put("columnId", myOrg.getId());
        params.put("activityId", activityId);
        apiService.getTaskNeedApproveNum(params).enqueue(new AdlCallback<BaseCallModel<Integer>>(getInstance()) {
            @Override
            public void onSuc(final Response<BaseCallModel<Integer>> response) {
                // Only a zero code updates the label; otherwise the label keeps its text.
                if (response.body().code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // E.g. a count of 5 gives the label 待审批 (5).
                                atvMenuNormal.setText("待审批" + " (" + response.body().data + ")");
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化导航菜单
     */
    private void initNavMenu() {
        // 添加菜单点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView) v;
                // Each tab's integer tag is set in initNavMenu; the cast relies on it.
                int clickMenu = (Integer) tvMenu.getTag();
                // Tapping the tab that is already active does nothing.
                if (listDataStatus != clickMenu) {
                    listDataStatus = clickMenu;
                    // Restores the plain style on the previously active tab.
                    if (currentMenuView != null) {
                        currentMenuView.setBackgroundResource(R.drawable.bg_border_none);
                        currentMenuView.setTextColor(getResources().getColor(R.color.color535152));
                    }
                    tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                    tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
                    currentMenuView = tvMenu;
                    // The adapter learns the new status before the reload so rows render for that
                    // tab.
                    dataAdapter.setListDataStatus(listDataStatus);
                    initListData();
                }
            }
        };

        // The starting highlight matches the default listDataStatus of 1.
        atvMenuNormal.setTag(1);
        atvMenuNormal.setOnClickListener(onClickListener);
        atvMenuNormal.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        atvMenuNormal.setTextColor(getResources().getColor(R.color.colorFFC500));
        currentMenuView = atvMenuNormal;

        // Tag values follow the status codes: 3 for passed, 2 for rejected.
        atvMenuPass.setTag(3);
        atvMenuPass.setOnClickListener(onClickListener);

        atvMenuFail.setTag(2);
        atvMenuFail.setOnClickListener(onClickListener);
    }

    /**
     * 初始化数据列表
     */
    private void initListData() {
        // Reloads the first page of the current tab and refreshes the pending count together.
        initTaskDataList(0);
        initActivityTaskSummery();
    }


    /**
     * 全部通过审批
     */
    private void approvePassAll() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("columnId", myOrg.getId());
        params.put("activityId", activityId);
        apiService.updateAllTaskToApprove(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                // Only a zero code triggers the reload of list and count.
                if (response.body().code == 0) {
                    // 重新刷新数据列表
                    initListData();
                }
            }
        });
    }

    /**
     * 审批通过
     *
     * @param dataItem
     */
    private void approvePass(ActivityTaskRecord dataItem) {
        HashMap<String, Object> params = getDefaultParams();
        // A single approval sends only the record id, without organization or activity.
        params.put("id", dataItem.getId());
        apiService.updateTaskToApprove(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                if (response.body().code == 0) {
                    // 重新刷新数据列表
                    initListData();
                }
            }
        });
    }

    /**
     * 审批拒绝
     *
     * @param dataItem
     */
    private void approveFail(final ActivityTaskRecord dataItem) {

        // Builds a reject dialog whose title shows the author's name, the required and actual word
        // counts and the avatar.
        View titleView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_task_approve_fail_title, null);
        // 用户名称
        AdlTextView atvUserName = (AdlTextView) titleView.findViewById(R.id.atv_user_name);
        atvUserName.setText(dataItem.getUserName());
        // 设置字数要求
        AdlTextView atvTaskWordsNum = (AdlTextView) titleView.findViewById(R.id.atv_task_words_num);
        atvTaskWordsNum.setText("规则：" + dataItem.getWordsNum() + "字");
        AdlTextView atvTaskActualWordsNum = (AdlTextView) titleView.findViewById(R.id.atv_task_actual_words_num);
        atvTaskActualWordsNum.setText("实际：" + dataItem.getActualWordsNum() + "字");
        // 加载头像
        ImageView ivUserHeader = (ImageView) titleView.findViewById(R.id.iv_user_header);
        // Placeholder and error both use the default round avatar, and the image is cropped to a
        // circle.
        Glide.with(AppUtils.getContext())
                .load(dataItem.getUserHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivUserHeader);

        // The dialog body holds the reject reason field cet_reason.
        final View bodyView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_task_approve_fail_body, null);

        // Tapping anywhere in the body focuses it and opens the keyboard for the reason field.
        bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyView.requestFocus();
                // 弹出输入法
                KeyBoardUtils.openKeyBord((EditText) bodyView.findViewById(R.id.cet_reason), getInstance());
            }
        });

        // Cancel only closes the keyboard; OK sends the rejection.
        AdlAlertDialogHelper.createOkCancelDiolag(
                getInstance(),
                titleView,
                bodyView,
                new AdlAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                        // 隐藏输入法
                        KeyBoardUtils.closeKeyBord((EditText) bodyView.findViewById(R.id.cet_reason), getInstance());
                    }

                    @Override
                    public void doOkAction() {
                        // The reason is trimmed; an empty field is sent as an empty remark.
                        String rejectReason = ((ClearEditText) bodyView.findViewById(R.id.cet_reason)).getText().toString().trim();
                        HashMap<String, Object> params = getDefaultParams();
                        params.put("id", dataItem.getId());
                        params.put("remark", rejectReason);
                        apiService.updateTaskToReject(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
                            @Override
                            public void onSuc(Response<BaseCallModel<String>> response) {
                                // Only a zero code reloads the list and the pending count.
                                if (response.body().code == 0) {
                                    // 重新刷新数据列表
                                    initListData();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 统计页面起止时间
     * 在onPause()
     * 和
     * onResume()
     * 方法中添加
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityTaskApproveListActivity.class.getSimpleName());
        MobclickAgent.onResume(this); // 统计时长
        // Reloads on every resume, so the list and count are fresh after returning from the detail
        // screen or the background.
        initListData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd(ActivityTaskApproveListActivity.class.getSimpleName());
        MobclickAgent.onPause(this); // 统计时长
    }
}
