/*
 * Shows the detail and fee report of one activity. startActivity passes an id through an Intent,
 * initParms reads it and builds the ApiService, and initView finds the views, requests the detail
 * and wires the back button. When the request returns code 0, the response replaces activityInfo
 * and the detail widget receives it directly in the callback. loadReport then posts a Runnable to
 * the Handler that fills the money and member figures, split into online, offline and total. Both
 * apiService and handler are used on the success path, so they must exist before initData runs.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.widgets.AdlActivityDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class ActivityDetailActivity extends AppBaseActivity {
    /**
     * Extra key shared by startActivity and initParms; the id only arrives if both use the same
     * string.
     */
    private static String ACTIVITY_ID = "activityId";
    private long activityId = 0L;
    private ImageView ivBack;
    private AdlTextView atvTotalMoney;
    private AdlTextView atvOnlineActivityMoney;
    private AdlTextView atvOfflineActivityMoney;
    private AdlTextView atvTotalMember;
    private AdlTextView atvOnlineActivityMember;
    private AdlTextView atvOfflineActivityMember;
    private AdlActivityDetail adlActivityDetail;

    private ApiService apiService;
    /**
     * Starts as an empty ActivityInfo rather than null, and the response data replaces it as a
     * whole.
     */
    private ActivityInfo activityInfo = new ActivityInfo();
    /**
     * Bound to the looper of the thread that runs initView, so the Runnable in loadReport runs on
     * that thread.
     */
    private Handler handler = null;

    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityDetailActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            // A missing bundle or key leaves activityId at 0, and getLong falls back to the
            // current value.
            activityId = parms.getLong(ACTIVITY_ID, activityId);
        }
        // Created here because initData, called later from initView, sends its request through it.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_activity_detail;
    }

    @Override
    public void initView(View view) {
        // Must exist before initData, because the request's success path calls loadReport, which
        // posts to this handler.
        handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvTotalMoney = (AdlTextView) findViewById(R.id.atv_total_money);
        atvOnlineActivityMoney = (AdlTextView) findViewById(R.id.atv_online_activity_money);
        atvOfflineActivityMoney = (AdlTextView) findViewById(R.id.atv_offline_activity_money);
        atvTotalMember = (AdlTextView) findViewById(R.id.atv_total_member);
        atvOnlineActivityMember = (AdlTextView) findViewById(R.id.atv_online_activity_member);
        atvOfflineActivityMember = (AdlTextView) findViewById(R.id.atv_offline_activity_member);
        adlActivityDetail = (AdlActivityDetail) findViewById(R.id.aad_activity_detail);
        adlActivityDetail.setBaseActivity(this);
    }

    private void initData() {
        HashMap<String, Object> activityParams = getDefaultParams();
        // With no positive id, nothing is requested and the figures keep their layout defaults.
        if (activityId > 0) {
            // Only the id is sent; ActivityCloseDetailActivity adds hasHz to the same request.
            activityParams.put("id", activityId);
            apiService.getActivityDetailById(activityParams).enqueue(new AdlCallback<BaseCallModel<ActivityInfo>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<ActivityInfo>> response) {
                    // Only code 0 counts as success; any other code leaves the empty ActivityInfo
                    // in place and the views unfilled.
                    if (response.body().code == 0) {
                        activityInfo = response.body().data;
                        // The detail widget is set inside the callback, while the report figures
                        // go through the Runnable that loadReport posts.
                        adlActivityDetail.setActivityData(activityInfo, apiService);
                        loadReport();
                    }
                }
            });
        }

    }

    private void loadReport() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The total is the online plus the offline entry fee: 80 and 20.5 give 100.5, and
                // each part is also shown on its own view below.
                float totalAmount = StringUtils.floatNumberAdd(activityInfo.getEntryFeeAmount(), activityInfo.getOffLineEntryFeeAmount());
                atvTotalMoney.setText(StringUtils.getMoneyDisplay(totalAmount));
                atvOnlineActivityMoney.setText(StringUtils.getMoneyDisplay(activityInfo.getEntryFeeAmount()));
                atvOfflineActivityMoney.setText(StringUtils.getMoneyDisplay(activityInfo.getOffLineEntryFeeAmount()));
                // Members follow the same split, so 10 online and 4 offline show 14 in total, then
                // 10 and 4.
                atvTotalMember.setText(String.valueOf(activityInfo.getMemberNum() + activityInfo.getOffLineMemberNum()));
                atvOnlineActivityMember.setText(String.valueOf(activityInfo.getMemberNum()));
                atvOfflineActivityMember.setText(String.valueOf(activityInfo.getOffLineMemberNum()));
            }
        });
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, with no state to save.
                finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired, with onPageStart here and onPageEnd in onPause, both keyed by
        // the class's simple name.
        MobclickAgent.onPageStart(ActivityDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
