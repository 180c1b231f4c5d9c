/*
 * Shows the closing summary of one activity. startActivity puts an activity id into an Intent,
 * initParms reads it back and builds the ApiService, and initView finds the views, requests the
 * detail and wires the clicks. When the request returns code 0, the ActivityInfo is kept in
 * activityData. loadActionData then posts a Runnable to the Handler, which fills the detail
 * widget, the progress view, the money and member totals and one report row per task status. The
 * success path uses both apiService and handler, so both must exist before initData runs.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskStatus;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.widgets.AdlActivityDetail;
import com.velbefen.product.newk.ui.widgets.AdlCompletedView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class ActivityCloseDetailActivity extends AppBaseActivity {
    /**
     * Extra key shared by startActivity and initParms; the id only arrives if both use the same
     * string.
     */
    private static String ACTIVITY_ID = "activityId";
    /**
     * Stays 0 when no id is passed, and initData skips the request for any value that is not
     * positive.
     */
    private long activityId = 0L;
    private ImageView ivBack;
    private AdlCompletedView adlCompletedView;
    private AdlTextView atvTaskRecordList;
    private AdlTextView atvExport;
    private AdlActivityDetail adlActivityDetail;
    private AdlTextView atvTotalMoney;
    private AdlTextView atvTotalMember;
    private AdlTextView atvTotalBonus;
    private AdlTextView atvRefundYes;
    private AdlTextView atvRefundNo;
    private LinearLayout llSignReport;


    private ApiService apiService;
    /**
     * Null until the detail request returns code 0; loadActionData is only reached after it has
     * been assigned.
     */
    private ActivityInfo activityData = null;

    /**
     * Bound to the looper of the thread that runs initView, so Runnables posted from
     * loadActionData run on that thread.
     */
    private Handler handler = null;


    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityCloseDetailActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing bundle or key leaves activityId at 0, and getLong falls back to the current
        // value.
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            activityId = parms.getLong(ACTIVITY_ID, activityId);
        }
        // Created here because initData, called later from initView, sends its request through it.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_activity_close_detail;
    }

    @Override
    public void initView(View view) {
        // Must exist before initData, because the request's success path reaches loadActionData,
        // which posts to this handler.
        handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        adlCompletedView = (AdlCompletedView) findViewById(R.id.acv_activity_detail);
        atvTaskRecordList = (AdlTextView) findViewById(R.id.atv_task_record_list);
        atvExport = (AdlTextView) findViewById(R.id.atv_export);
        adlActivityDetail = (AdlActivityDetail) findViewById(R.id.aad_activity_detail);
        // The detail widget receives the hosting screen before any data is set on it.
        adlActivityDetail.setBaseActivity(this);

        atvTotalMoney = (AdlTextView) findViewById(R.id.atv_total_money);
        atvTotalMember = (AdlTextView) findViewById(R.id.atv_total_member);
        atvTotalBonus = (AdlTextView) findViewById(R.id.atv_total_bonus);
        atvRefundYes = (AdlTextView) findViewById(R.id.atv_refund_yes);
        atvRefundNo = (AdlTextView) findViewById(R.id.atv_refund_no);
        llSignReport = (LinearLayout) findViewById(R.id.ll_sign_report);
    }

    private void initData() {
        HashMap<String, Object> activityParams = getDefaultParams();
        // With no positive id, nothing is requested and the views keep their layout defaults.
        if (activityId > 0) {
            activityParams.put("id", activityId);
            // Extra flag sent only from this screen; ActivityDetailActivity calls the same
            // endpoint without it.
            activityParams.put("hasHz", 1);
            apiService.getActivityDetailById(activityParams).enqueue(new AdlCallback<BaseCallModel<ActivityInfo>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<ActivityInfo>> response) {
                    // Only code 0 counts as success; any other code leaves activityData null and
                    // the screen unfilled.
                    if (response.body().code == 0) {
                        activityData = response.body().data;
                        loadActionData();
                    }
                }
            });
        }
    }

    private void loadActionData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adlActivityDetail.setActivityData(activityData, apiService);

                // The second argument is the online member count only; offline members are not
                // included here, unlike in the member total below.
                adlCompletedView.setProgress(activityData.getTaskCompleteNum(), activityData.getMemberNum());

                // Online plus offline entry fees: for example, 120.5 and 30 give 150.5, which
                // getMoneyDisplay then formats.
                float totalAmount = StringUtils.floatNumberAdd(activityData.getEntryFeeAmount(), activityData.getOffLineEntryFeeAmount());
                atvTotalMoney.setText(StringUtils.getMoneyDisplay(totalAmount));
                // The member total adds online and offline members, so 12 and 3 show 15.
                atvTotalMember.setText(String.valueOf(activityData.getMemberNum() + activityData.getOffLineMemberNum()));
                atvTotalBonus.setText(StringUtils.getMoneyDisplay(activityData.getCatchFeeAmount()));
                atvRefundYes.setText(StringUtils.getMoneyDisplay(activityData.getBackedFeeAmount()));
                atvRefundNo.setText(StringUtils.getMoneyDisplay(activityData.getBackingFeeAmount()));

                //签到表
                llSignReport.removeAllViews();
                // The container is cleared just above so that a repeated load does not duplicate
                // rows; each task status then adds one row with its number and its finished and
                // unfinished counts.
                for (ActivityTaskStatus taskStatus : activityData.getTaskStatusList()) {
                    // Inflated with no parent, so the row's root layout params from XML are
                    // dropped; that is why params are built explicitly before addView.
                    LinearLayout itemView = (LinearLayout) ActivityCloseDetailActivity.this.getLayoutInflater().inflate(R.layout.activity_task_report_item, null);
                    AdlTextView atvTaskNo = (AdlTextView) itemView.findViewById(R.id.atv_task_no);
                    AdlTextView atvFinished = (AdlTextView) itemView.findViewById(R.id.atv_finished_members);
                    AdlTextView atvUnFinished = (AdlTextView) itemView.findViewById(R.id.atv_unfinished_members);
                    atvTaskNo.setText(String.valueOf(taskStatus.getNo()));
                    atvFinished.setText(String.valueOf(taskStatus.getWc()));
                    atvUnFinished.setText(String.valueOf(taskStatus.getUwc()));
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each row, including the first, gets the same top margin from the dimension
                    // resource.
                    layoutParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_40);
                    llSignReport.addView(itemView, layoutParam);
                }
            }
        });
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        atvTaskRecordList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task list for the same id that this screen was started with.
                ActivityTaskListActivity.startActivity(ActivityCloseDetailActivity.this, activityId);
            }
        });
        atvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired, with onPageStart here and onPageEnd in onPause, both keyed by
        // the class's simple name.
        MobclickAgent.onPageStart(ActivityCloseDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityCloseDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
