/*
 * Shows one check-in record of an activity task. The record id arrives as a long intent extra, and
 * one request fetches the record. The reply sets the title from the record's number and renders
 * its note as HTML in a WebView. The request needs apiService and the id from initParms, and the
 * reply needs the handler and views set in initView(View).
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class ActivityMyTaskDetailActivity extends AppBaseActivity {

    /**
     * Set in initView(View) and cleared in onDestroy only when it still refers to this screen.
     */
    public static ActivityMyTaskDetailActivity instance;

    public static ActivityMyTaskDetailActivity getInstance() {
        return instance;
    }

    private ApiService apiService;

    /**
     * Shared by startActivity, which writes the id extra, and initParms, which reads it back.
     */
    private static String ACTIVITY_TASK_RECORD_ID = "activityTaskRecordId";

    private ImageView ivBack;
    private AdlTextView atvTitle;

    private WebView webView;

    private Handler handler = null;

    /**
     * A value of 0 means no id was given, and in that case initData sends no request.
     */
    private long activityTaskRecordId = 0L;

    public static void startActivity(Context baseActivity, long activityTaskRecordId) {
        Intent intent = new Intent(baseActivity, ActivityMyTaskDetailActivity.class);
        intent.putExtra(ACTIVITY_TASK_RECORD_ID, activityTaskRecordId);
        baseActivity.startActivity(intent);
    }


    @Override
    public void initParms(Bundle parms) {
        // With a null bundle or a missing key the id stays 0, so the screen stays blank apart from
        // its back button.
        if (parms != null && parms.containsKey(ACTIVITY_TASK_RECORD_ID)) {
            activityTaskRecordId = parms.getLong(ACTIVITY_TASK_RECORD_ID);
        }

        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_task_detail;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();

        // The field is assigned before the request starts, so getInstance() already returns this
        // screen while the reply is pending.
        instance = this;

        initView();
        initData();
        initViewEvent();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvTitle = (AdlTextView) findViewById(R.id.atv_title);


        webView =(WebView)findViewById(R.id.webView);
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

        HashMap<String, Object> activityParams = getDefaultParams();

        // Only a positive id triggers the lookup; a zero or negative id skips the request
        // entirely.
        if (activityTaskRecordId > 0L) {

            activityParams.put("id", activityTaskRecordId);

            apiService.getTaskRecordById(activityParams).enqueue(new AdlCallback<BaseCallModel<ActivityTaskRecord>>(this) {
                @Override
                public void onSuc(final Response<BaseCallModel<ActivityTaskRecord>> response) {
                    if (response.body().code == 0) {
                        // Both view updates are posted to the handler created in initView(View),
                        // and only a code of 0 leads to any update.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The title reads "第N次打卡" with the record's number, so a record
                                // numbered 3 shows "第3次打卡".
                                atvTitle.setText("第"+response.body().data.getNo()+"次打卡");
                                // The note is loaded as UTF-8 HTML with a null base URL and no
                                // history URL.
                                webView.loadDataWithBaseURL(null, response.body().data.getNote(), "text/html", "utf-8", null);
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityMyTaskDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityMyTaskDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing only a matching reference keeps a newer instance registered when an older one
        // is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
