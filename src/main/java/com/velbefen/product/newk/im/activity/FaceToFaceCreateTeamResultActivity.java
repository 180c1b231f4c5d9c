/*
 * Shows the face-to-face code entries passed in, sends them to the server with the current
 * location, and lets the user join the resulting group chat. At start the four entries fill four
 * text views, then f2fDoWithCode is called. A success stores the returned object in f2fJsonData
 * and draws the member row. The confirm button reads the "id" from that stored object, calls
 * f2fGetJoinGroup, and opens a team session with the returned imId. Failures at either step appear
 * as a toast through queryFail, and finish cancels the repeating member timer if one was started.
 */
package com.velbefen.product.newk.im.activity;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.service.ImApiService;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class FaceToFaceCreateTeamResultActivity extends AppBaseActivity {
    private ImageView ivBack;
    private AdlTextView atvPwd01;
    private AdlTextView atvPwd02;
    private AdlTextView atvPwd03;
    private AdlTextView atvPwd04;
    private WrapLayout wlTeamMemberList;
    private AdlTextView atvSureCreate;

    private ImApiService apiService;
    private Handler handler = null;
    /**
     * Extra key shared by startActivity, which writes the code list, and initParms, which reads it
     * back.
     */
    private static String INPUT_PWD = "inputPwd";
    /**
     * Entries of the face-to-face code. initData reads indexes 0 to 3, one per display view, so
     * the list must hold at least four items.
     */
    private ArrayList<String> inputPwdList = new ArrayList<>();
    /**
     * The four code display views in order, filled by initView. The view at index i shows
     * inputPwdList entry i.
     */
    private ArrayList<AdlTextView> inputList = new ArrayList<>();
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Server result of the code lookup. It stays empty until f2fDoWithCode succeeds, so the
     * confirm button has no effect before then.
     */
    private JSONObject f2fJsonData = new JSONObject();

    /**
     * Launches the screen with the entered code entries stored under INPUT_PWD as a string
     * ArrayList extra.
     */
    public static void startActivity(Context baseActivity, ArrayList<String> inputPwd) {
        Intent intent = new Intent(baseActivity, FaceToFaceCreateTeamResultActivity.class);
        intent.putExtra(INPUT_PWD, inputPwd);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, inputPwdList keeps the empty list from its initializer.
        if (parms != null) {
            inputPwdList = parms.getStringArrayList(INPUT_PWD);
        }
        apiService = AppTools.getRetrofit().create(ImApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_face_to_face_create_team_result;
    }

    @Override
    public void initView(View view) {
        // The handler is created first because startLoadMember posts to it. Views are bound before
        // initData because initData writes the code into them and may draw members once the
        // request returns.
        handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvPwd01 = (AdlTextView) findViewById(R.id.atv_pwd_01);
        atvPwd02 = (AdlTextView) findViewById(R.id.atv_pwd_02);
        atvPwd03 = (AdlTextView) findViewById(R.id.atv_pwd_03);
        atvPwd04 = (AdlTextView) findViewById(R.id.atv_pwd_04);
        wlTeamMemberList = (WrapLayout) findViewById(R.id.wl_team_member_list);
        atvSureCreate = (AdlTextView) findViewById(R.id.atv_sure_create);

        inputList.add(atvPwd01);
        inputList.add(atvPwd02);
        inputList.add(atvPwd03);
        inputList.add(atvPwd04);
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        atvSureCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after the code lookup has stored a non-blank id. Before that, or after
                // a failed lookup, a tap does nothing.
                if (f2fJsonData.containsKey("id") && f2fJsonData.get("id") != null
                        && StringUtils.isNotBlank(f2fJsonData.getString("id"))) {
                    HashMap<String, Object> params = getDefaultParams();
                    params.put("id", f2fJsonData.getString("id"));
                    apiService.f2fGetJoinGroup(params)
                            .enqueue(new AdlCallback<BaseCallModel<JSONObject>>(FaceToFaceCreateTeamResultActivity.this) {
                                @Override
                                public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                                    // The group chat opens only when the server code is 0 and imId
                                    // is non-blank. Code 0 without an imId shows a fixed error
                                    // message instead.
                                    if (response.body().code == 0) {
                                        if (response.body().data.containsKey("imId") && response.body().data.get("imId") != null
                                                && StringUtils.isNotBlank(response.body().data.getString("imId"))) {
                                            NimUIKit.startTeamSession(FaceToFaceCreateTeamResultActivity.this, response.body().data.getString("imId"));
                                        } else {
                                            queryFail("无效的操作");
                                        }
                                    } else {
                                        queryFail(response.body().message);
                                    }
                                }

                                @Override
                                public void onFail(int code, String message) {
                                    queryFail(message);
                                }
                            });
                }
            }
        });
    }

    private void initData() {
        // The loop is bounded by the four views rather than the list size, so inputPwdList needs
        // at least four entries, and any extra entries are not shown.
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setText(inputPwdList.get(i));
        }

        HashMap<String, Object> params = getDefaultParams();
        // The request carries the code as converted by StringUtils.getString, plus the last known
        // coordinates held in BaseConstant.
        params.put("code", StringUtils.getString(inputPwdList));
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        apiService.f2fDoWithCode(params)
                .enqueue(new AdlCallback<BaseCallModel<JSONObject>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                        if (response.body().code == 0) {
                            // Storing the data here is what later lets the confirm button act.
                            f2fJsonData = response.body().data;
                            loadMember();
                        } else {
                            queryFail(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        queryFail(message);
                    }
                });
    }

    /**
     * 定时刷新头像
     */
    private void loadMemberTimer() {
        mTimer = new Timer();
        // Each tick rebuilds the member row. The task runs on the Timer's own thread, first
        // immediately and then every 3000 ms.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                loadMember();
            }
        };
        mTimer.schedule(mTimerTask, 0, 3000);
    }

    /**
     * The null checks let this run whether or not a timer was ever started. Both references are
     * cleared so a later start creates fresh objects.
     */
    private void cancelMemberTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The row is built from one entry only, the signed-in user read from UserDataUtil, and not
     * from any field of f2fJsonData.
     */
    private void loadMember() {
        List<UserInfo> teamMenberList = new ArrayList<>();
        UserInfo user = UserDataUtil.getUserInfo();
        teamMenberList.add(user);
        startLoadMember(teamMenberList);
    }

    /**
     * A blank or null message shows nothing, so a failure without a message gives no feedback.
     */
    private void queryFail(String failMsg) {
        if (StringUtils.isNotBlank(failMsg)) {
            Toast.makeText(FaceToFaceCreateTeamResultActivity.this, failMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void startLoadMember(final List<UserInfo> teamMenbers) {
        // Old member views are removed at once. New ones are inflated in a posted Runnable, so
        // they are added after the current message has finished.
        wlTeamMemberList.removeAllViews();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UserInfo userInfo : teamMenbers) {
                    // Each member is inflated and bound in its own try block, so an exception for
                    // one user skips only that user's view.
                    try {
                        View memberView = getLayoutInflater().inflate(R.layout.activity_face_to_face_create_team_result_member, null);
                        if (memberView != null) {
                            // Uses the application context and caches all image variants on disk.
                            // The default round header shows while loading or on error, and the
                            // image is cropped to a circle.
                            Glide.with(AppUtils.getContext())
                                    .load(userInfo.getHeaderImgUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.sx_default_user_header_circular)
                                    .error(R.drawable.sx_default_user_header_circular)
                                    .transform(new GlideCircleTransform(AppUtils.getContext()))
                                    .crossFade()
                                    .into((ImageView) memberView.findViewById(R.id.iv_user_head));
                            ((AdlTextView) memberView.findViewById(R.id.atv_user_name)).setText(userInfo.getName());
                            wlTeamMemberList.addView(memberView);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking keyed by the class simple name. onPageStart here pairs with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(FaceToFaceCreateTeamResultActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FaceToFaceCreateTeamResultActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Stopping the timer before the activity closes keeps the task from rebuilding the row
        // after the screen is gone.
        cancelMemberTimer();
        super.finish();
    }
}
