/*
 * Shows the offline part of one activity: its book, time, address and distance from the current
 * location, plus either an entry button or a sign-in row. Each onResume requests the activity
 * detail. When the activity has an offline part, loadData fills the info layout and then requests
 * the entry detail, whose result decides which control is visible. Only when an offline entry is
 * found is the current task record fetched into taskRecord. The sign-in click sends that record's
 * id with the location held in BaseConstant. Without an offline part only the no-offline layout is
 * shown.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityEntrySuccessDetail;
import com.velbefen.product.newk.model.ActivityEntrySuccessDetailItem;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class ActivityOfflineActivity extends AppBaseActivity {
    /**
     * Extra key written by startActivity and read back in initParms.
     */
    private static String ACTIVITY_ID = "activityId";
    /**
     * Set in initView and used as the Context for callbacks, toasts and the entry screen.
     */
    public static ActivityOfflineActivity instance = null;

    public static ActivityOfflineActivity getInstance() {
        return instance;
    }

    private ApiService apiService;
    private long activityId = 0;
    /**
     * Filled by the detail request and read by loadData and by the entry button click.
     */
    private ActivityInfo activityInfo = null;
    /**
     * Stays null until getCurrentTask succeeds, which is requested only after an offline entry is
     * found; the sign-in click checks it.
     */
    private ActivityTaskRecord taskRecord = null;
    /**
     * Created in initView and used to post the button visibility switch.
     */
    private Handler handler = null;
    private ImageView ivBack;
    private LinearLayout llOfflineActivitySign;
    private View offlineInfoLayout;
    private View offlineNoHasLayout;
    private AdlTextView atvOfflineEntry;

    // 开始页面
    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityOfflineActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            // Without the key, activityId stays 0 and the detail request sends id 0.
            activityId = parms.getLong(ACTIVITY_ID);
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_offline;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        // Data is not loaded here but in onResume, so it reloads each time the screen comes back
        // to the front.
        initView();
        initViewEvent();
    }

    /**
     * 控件的引用
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        offlineInfoLayout = findViewById(R.id.layout_offline_info);
        offlineNoHasLayout = findViewById(R.id.ll_no_has_offline);
        llOfflineActivitySign = findViewById(R.id.ll_offline_activity_sign);
        atvOfflineEntry = findViewById(R.id.atv_offline_entry);
    }

    /**
     * 获取活动详情
     */
    private void initData() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", activityId);
        apiService.getActivityDetailById(params).enqueue(new AdlCallback<BaseCallModel<ActivityInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ActivityInfo>> response) {
                // Only a zero code stores the detail and renders it; any other result leaves the
                // screen as it was.
                if (0 == response.body().code) {
                    activityInfo = response.body().data;
                    loadData();
                }
            }
        });
    }

    private void getCurrentTask() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", activityId);
        apiService.getActivityCurrentTask(params).enqueue(new AdlCallback<BaseCallModel<ActivityTaskRecord>>(
                getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ActivityTaskRecord>> response) {
                if (0 == response.body().code) {
                    // Overwrites taskRecord on each successful call; a failed call keeps the
                    // previous value, which is null on the first load.
                    taskRecord = response.body().data;
                }
            }
        });
    }

    private void loadData() {
        // Without an offline part, the else branch only swaps the layouts and no further request
        // is made.
        if (activityInfo.isHasOffLine()) {
            ((AdlTextView) offlineInfoLayout.findViewById(R.id.atv_activity_title)).setText(
                    "第 【" + activityInfo.getActivityNoStr() + "】 次共读《" + activityInfo.getBookName() + "》");
            ImageView activityBookImg = findViewById(R.id.atv_activity_book_img);
            // Only the first book file is shown; with none, the default book image is set directly
            // without Glide.
            if (activityInfo.getBookFiles().size() > 0) {
                Glide.with(AppUtils.getContext()).load(activityInfo.getBookFiles().get(0)).diskCacheStrategy(
                        DiskCacheStrategy.ALL).placeholder(R.drawable.sx_default_book).error(
                        R.drawable.sx_default_book).fitCenter().crossFade().into(activityBookImg);
            } else {
                activityBookImg.setImageResource(R.drawable.sx_default_book);
            }
            ((AdlTextView) offlineInfoLayout.findViewById(R.id.atv_activity_offline_time)).setText(
                    DateUtil.getFormatDateZH(
                            activityInfo.getDoBeginTime(), true) + " - " + DateUtil.getFormatDateZH(
                            activityInfo.getDoEndTime(), false));
            ((AdlTextView) offlineInfoLayout.findViewById(R.id.atv_activity_address)).setText(activityInfo
                    .getAddress());
            // Distance stays 0 unless the current position and the activity position both have
            // positive latitude and longitude, so a missing position is shown as getDistanceShow
            // of 0.
            long distance = 0;
            if (BaseConstant.CURRENT_LATITUDE > 0 && BaseConstant.CURRENT_LONGITUDE > 0 && activityInfo
                    .getLatitude() > 0 && activityInfo.getLongitude() > 0) {
                float fDistance = AMapUtils.calculateLineDistance(new LatLng(activityInfo.getLatitude(), activityInfo
                        .getLongitude()), new LatLng(BaseConstant.CURRENT_LATITUDE, BaseConstant.CURRENT_LONGITUDE));
                // The float distance in metres goes through its string form into BigDecimal, and
                // longValue drops the fraction, e.g. 1523.7 becomes 1523.
                BigDecimal bd = new BigDecimal(String.valueOf(fDistance));
                distance = bd.longValue();
            }
            ((AdlTextView) offlineInfoLayout.findViewById(R.id.atv_activity_distance)).setText(StringUtils
                    .getDistanceShow(distance));
            // The layouts switch before the entry request, so the info stays visible even if that
            // request fails.
            offlineNoHasLayout.setVisibility(View.GONE);
            offlineInfoLayout.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = getDefaultParams();
            params.put("activityId", activityInfo.getId());
            apiService.getActivityEntrySuccessDetail(params).enqueue(new AdlCallback<BaseCallModel<ActivityEntrySuccessDetail>>(
                    getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<ActivityEntrySuccessDetail>> response) {
                    if (0 == response.body().code) {
                        final ActivityEntrySuccessDetail detail = response.body().data;
                        // The button switch runs through the handler created in initView, queued
                        // on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A found entry shows the sign-in row, hides the entry button and
                                // fetches the current task so taskRecord is ready for the sign-in
                                // click; no entry shows only the entry button.
                                if (checkHasEntry(detail)) {
                                    llOfflineActivitySign.setVisibility(View.VISIBLE);
                                    atvOfflineEntry.setVisibility(View.GONE);
                                    getCurrentTask();
                                } else {
                                    llOfflineActivitySign.setVisibility(View.GONE);
                                    atvOfflineEntry.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }
                }
            });
        } else {
            offlineNoHasLayout.setVisibility(View.VISIBLE);
            offlineInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every item and returns true if any has type Constant.FORM_DETAIL_TYPE_OFL_BM; an empty
     * list gives false, and several matching items still give true.
     */
    private boolean checkHasEntry(ActivityEntrySuccessDetail detail) {
        boolean hasEntry = false;
        for (ActivityEntrySuccessDetailItem detailItem : detail.getDetailList()) {
            if (detailItem.getType() == Constant.FORM_DETAIL_TYPE_OFL_BM) {
                hasEntry = true;
            }
        }
        return hasEntry;
    }

    /**
     * 控件的事件
     */
    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        atvOfflineEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the entry screen with the loaded activityInfo; because onResume calls
                // initData, returning here refreshes which control is visible.
                ActivityOfflineEntryActivity.startActivity(getInstance(), activityInfo);
            }
        });

        llOfflineActivitySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before getCurrentTask has answered, or after it failed, taskRecord is null and
                // only a toast is shown.
                if (taskRecord != null) {
                    HashMap<String, Object> params = getDefaultParams();
                    params.put("id", taskRecord.getId());
                    // Location values are read from the shared BaseConstant fields at click time;
                    // files go as an empty list and title as an empty string.
                    params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
                    params.put("latitude", BaseConstant.CURRENT_LATITUDE);
                    params.put("address", BaseConstant.CURRENT_ADDRESS);
                    params.put("files", new ArrayList<>());
                    params.put("title", "");
                    // The response goes to a plain AdlCallback with no handler of its own, so the
                    // screen state does not change after signing.
                    apiService.saveOflSign(params).enqueue(new AdlCallback<>(getInstance()));
                } else {
                    Toast.makeText(getInstance(), "无效的签到记录", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityOfflineActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Reloads the detail on every resume, after the analytics calls, so changes made on
        // screens opened from here show on return.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityOfflineActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only when it still refers to this screen, so destroying an
        // older instance does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
