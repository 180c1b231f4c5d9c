/*
 * Shows one submitted task record: the author's round avatar, name, actual word count, friendly
 * submit time and the HTML content in a WebView. initParms reads the record id, initView finds the
 * views and, when the id is positive, initData fetches the record, keeps it and calls loadTask,
 * which posts the view updates to the handler. Tapping the avatar opens the author's profile once
 * the record has arrived.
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
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 任务的详情页面
 */
public class ActivityTaskDetailActivity extends AppBaseActivity {

    // 获取任务记录ID 的key值
    private static String ACTIVITY_TASK_RECORD_ID = "activityTaskRecordId";
    /**
     * 0 means no id was passed, and then no request is made.
     */
    private long activityTaskRecordId = 0;
    /**
     * Null until the fetch succeeds; the avatar click checks it.
     */
    private ActivityTaskRecord activityTaskRecord = null;

    // 控件声明区
    private ImageView ivBack;
    private ImageView ivAuthorHeader;
    private AdlTextView atvAuthorName;
    private AdlTextView atvAuthorLevel;
    private AdlTextView atvPublishTime;

    private WebView webView;

    // 公共接口对象
    private ApiService apiService;

    /**
     * Created in initView; loadTask posts its view updates through it.
     */
    private Handler handler = null;

    /**
     * 静态实例对象
     */
    public static ActivityTaskDetailActivity instance;

    /**
     * Returns the last initialized instance, or null after onDestroy cleared it; the fetch
     * callback uses it as its context.
     */
    public static ActivityTaskDetailActivity getInstance() {
        return instance;
    }

    /**
     * 任务记录启动器
     *
     * @param baseActivity
     * @param dataId
     */
    public static void startActivity(Context baseActivity, long dataId) {
        Intent intent = new Intent(baseActivity, ActivityTaskDetailActivity.class);
        // Stored under the key that initParms reads back.
        intent.putExtra(ACTIVITY_TASK_RECORD_ID, dataId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms && parms.containsKey(ACTIVITY_TASK_RECORD_ID)) {
            // Stays 0 when the bundle lacks the key.
            activityTaskRecordId = parms.getLong(ACTIVITY_TASK_RECORD_ID);
        }

        // Builds the service used by initData's fetch.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        // 将手机状态栏设置为透明的
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_task_detail;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // Set before initData so the fetch callback gets this object from getInstance().
        instance = this;
        initView();
        // Runs after the views are found, since its reply fills them.
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivAuthorHeader = (ImageView) findViewById(R.id.iv_author_header);
        atvAuthorName = (AdlTextView) findViewById(R.id.atv_author_name);
        atvAuthorLevel = (AdlTextView) findViewById(R.id.atv_author_level);
        atvPublishTime = (AdlTextView) findViewById(R.id.atv_publish_time);
        webView = (WebView) findViewById(R.id.webView);
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ivAuthorHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the record arrives are ignored.
                if (activityTaskRecord != null) {
                    UserProfileActivity.start(ActivityTaskDetailActivity.this, String.valueOf(activityTaskRecord.getUserId()));
                }
            }
        });

    }

    private void initData() {
        HashMap<String, Object> activityParams = getDefaultParams();
        // 获取远程的任务记录数据
        if (activityTaskRecordId > 0) {
            // The fetch only happens for a positive id.
            activityParams.put("id", activityTaskRecordId);
            apiService.getTaskRecordById(activityParams).enqueue(new AdlCallback<BaseCallModel<ActivityTaskRecord>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<ActivityTaskRecord>> response) {
                    // Only a zero code keeps the record and fills the views.
                    if (response.body().code == 0) {
                        activityTaskRecord = response.body().data;
                        loadTask();
                    }
                }
            });
        }

    }

    /**
     * 加载作品数据
     */
    private void loadTask() {
        // Fills every view from activityTaskRecord on the handler's thread; the note is loaded as
        // HTML in UTF-8 with no base URL.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // 设置用户头像
                Glide.with(AppUtils.getContext())
                        .load(activityTaskRecord.getUserHeaderImgUrl())
                        .transform(new GlideCircleTransform(AppUtils.getContext()))
                        .error(R.drawable.sx_default_user_header_circular)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAuthorHeader);

                // 设置用户名称
                atvAuthorName.setText(activityTaskRecord.getUserName());

                // 显示实际字数
                atvAuthorLevel.setText("字数：" + activityTaskRecord.getActualWordsNum());

                // 格式化时间
                String publishTime = StringUtils.friendly_time(activityTaskRecord.getSubmitTime());
                // friendly_time turns the submit time into display text for this label.
                atvPublishTime.setText(publishTime);

                // 作品内容
                webView.loadDataWithBaseURL(null, activityTaskRecord.getNote(), "text/html", "utf-8", null);

            }
        });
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
        // Starts the page timing that onPause ends.
        MobclickAgent.onPageStart(ActivityTaskDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityTaskDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    public void onDestroy() {
        // Clears the static reference before the base teardown, and only while it still points to
        // this object.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
