/*
 * Confirms that an activity was created and forwards to ActivityDetailActivity for the same id,
 * either when the user taps the link view or when a three-second countdown ends. initViewEvent
 * wires the clicks and starts the countdown, whose ticks rewrite the countdown text. The
 * isToDetail flag in toActivityDetail lets only the first of the two triggers open the detail
 * screen, and onDestroy cancels the timer.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlCountDownTimerUtils;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class ActivityCreateSuccessActivity extends AppBaseActivity {
    private static String ACTIVITY_ID = "activityId";
    private long activityId = 0L;
    private ImageView ivBack;
    private AdlTextView atvCountdown;
    private AdlTextView atvJust;

    /**
     * Set by the first toActivityDetail call, so the countdown's end and a tap cannot both start
     * the detail screen.
     */
    private boolean isToDetail = false;

    /**
     * The three-second countdown, cancelled when the screen is destroyed.
     */
    private AdlCountDownTimerUtils mCountDownTimerUtils;

    public static void startActivity(Context baseActivity, long activityId) {
        Intent intent = new Intent(baseActivity, ActivityCreateSuccessActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms && parms.containsKey(ACTIVITY_ID)) {
            activityId = parms.getLong(ACTIVITY_ID, activityId);
        }
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_activity_create_success;
    }

    @Override
    public void initView(View view) {
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvCountdown = (AdlTextView) findViewById(R.id.atv_countdown);
        atvJust = (AdlTextView) findViewById(R.id.atv_just);
    }

    private void initData() {
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        atvJust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivityDetail();
            }
        });

        // Runs 3000 ms with 1000 ms ticks; each tick shows the whole seconds left by integer
        // division, so 2400 ms remaining shows 2.
        mCountDownTimerUtils = new AdlCountDownTimerUtils(3000, 1000, new AdlCountDownTimerUtils.OnToggleTickListener() {
            @Override
            public void onDoCallBack(AdlCountDownTimerUtils countDownTimerUtils, long millisUntilFinished) {
                atvCountdown.setText(millisUntilFinished / 1000 + "秒后自动进入活动首页");
            }
        }, new AdlCountDownTimerUtils.OnToggleFinishListener() {
            @Override
            public void onDoCallBack() {
                // Ending the countdown takes the same path as tapping, so the guard in
                // toActivityDetail applies to both.
                toActivityDetail();
            }
        });
        mCountDownTimerUtils.start();
    }

    private void toActivityDetail() {
        if (!isToDetail) {
            isToDetail = true;
            ActivityDetailActivity.startActivity(this, activityId);
            // Finishing takes this confirmation off the back stack, so going back from the detail
            // screen does not return here.
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired, with onPageStart here and onPageEnd in onPause under the same
        // name.
        MobclickAgent.onPageStart(ActivityCreateSuccessActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityCreateSuccessActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is no null check here, so this relies on initViewEvent having created the timer.
        mCountDownTimerUtils.cancel();
    }
}
