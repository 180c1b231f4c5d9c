/*
 * Binds a new phone number to the account. The phone field is prefilled from the locally stored
 * user info. getAuthCode asks the server to send a code to the entered number, and on success it
 * sets isGetCode and starts a 60-second countdown on the tapped button. saveBindPhone refuses to
 * submit until isGetCode is set, then checks that both fields are filled and sends the phone and
 * the code to bindPhone. A code of 0 shows a dialog whose OK logs the user out and asks for a new
 * login; other codes and failures go through saveFail, which hides the loading and shows the
 * server message or a default text.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlCountDownTimerUtils;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 绑定新手机号
 **/
public class ChangePhoneActivity extends AppBaseActivity {

    public static ChangePhoneActivity instance;
    private ImageView btnBack;
    private AdlTextView btnSave;
    private AdlTextView btnGetCode;
    private ClearEditText cetPhone;
    private ClearEditText cetCode;

    /**
     * Read from local storage in initParms. initData calls getPhone().length() on it, so both the
     * user info and its phone must be non-null by then, or a NullPointerException is thrown.
     */
    private UserInfo userInfo = null;
    private UserApiService apiService;

    /**
     * Becomes true only after a code request succeeds and is never reset, so after one success the
     * submit check passes for the rest of the page's life.
     */
    boolean isGetCode;

    public static ChangePhoneActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ChangePhoneActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        userInfo = UserDataUtil.getUserInfo();
        apiService = AppTools.getRetrofit().create(UserApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView(View view) {
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnSave = (AdlTextView) findViewById(R.id.atv_submit);
        btnGetCode = (AdlTextView) findViewById(R.id.btn_get_code);
        cetPhone = (ClearEditText) findViewById(R.id.cet_phone);
        cetCode = (ClearEditText) findViewById(R.id.cet_auth_code);
    }

    private void initData() {
        cetPhone.setText(userInfo.getPhone());
        // Puts the cursor after the last digit of the prefilled number.
        cetPhone.setSelection(userInfo.getPhone().length());
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode(v);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBindPhone();
            }
        });
    }

    public void getAuthCode(final View view) {
        String inputPhone = cetPhone.getText().toString().trim();
        // The input is trimmed first, so a field holding only spaces counts as blank and no
        // request is sent.
        if (StringUtils.isBlank(inputPhone)) {
            Toast.makeText(ChangePhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> params = getDefaultParams();
            params.put("phone", inputPhone);

            // There is no onFail override here, so a failed request leaves isGetCode false and
            // starts no countdown.
            apiService.sendBindPhoneCode(params).enqueue(new AdlCallback<BaseCallModel<Object>>(ChangePhoneActivity.this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    isGetCode = true;
                    // Counts down 60000 ms in 1000 ms ticks, which is 60 steps, on the clicked
                    // view. The cast needs that view to be a TextView.
                    AdlCountDownTimerUtils mCountDownTimerUtils = new AdlCountDownTimerUtils((TextView) view, 60000L, 1000L);
                    mCountDownTimerUtils.start();
                }
            });
            // Focus moves to the code field as soon as the request is queued, without waiting for
            // the response, so the user can type the code while it is still being sent.
            cetCode.setFocusable(true);
            cetCode.setFocusableInTouchMode(true);
            cetCode.requestFocus();
            cetCode.requestFocusFromTouch();
        }
    }

    private void saveBindPhone() {
        // Blocks submitting until a code request has succeeded, and shows "请先获取验证码" instead.
        if (isGetCode) {
            final String inputPhone = cetPhone.getText().toString().trim();
            String inputCode = cetCode.getText().toString().trim();
            if (StringUtils.isBlank(inputPhone)) {
                Toast.makeText(ChangePhoneActivity.getInstance(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(inputCode)) {
                Toast.makeText(ChangePhoneActivity.getInstance(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                this.showLoading("绑定中...");
                HashMap<String, Object> params = getDefaultParams();
                // The server receives the keys "phone" and "verifCode" together with the default
                // params.
                params.put("phone", inputPhone);
                params.put("verifCode", inputCode);

                apiService.bindPhone(params).enqueue(new AdlCallback<BaseCallModel<UserInfo>>(ChangePhoneActivity.this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                        // Only code 0 counts as success. Any other code hands the server's message
                        // to saveFail.
                        if (response.body().code == 0) {
                            // The logout and the move to the login page happen only when OK is
                            // tapped in the dialog.
                            AdlAlertDialogHelper.createMsgDialog(ChangePhoneActivity.this, "绑定成功，请重新登录", "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    closePage();
                                }
                            });
                        } else {
                            saveFail(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        saveFail(message);
                    }
                });
            }
        } else {
            Toast.makeText(ChangePhoneActivity.getInstance(), "请先获取验证码", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveFail(String message) {
        this.hideLoading();
        // Shows the server or network message when there is one, and otherwise falls back to the
        // generic "绑定手机号失败，请稍后再试".
        if (StringUtils.isNotBlank(message)) {
            Toast.makeText(ChangePhoneActivity.this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ChangePhoneActivity.this, "绑定手机号失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出云信登录并跳转重新登录
     */
    private void closePage() {
        NIMClient.getService(AuthService.class).logout();
        needLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so each visit is tracked as one page view.
        MobclickAgent.onPageStart(ChangePhoneActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChangePhoneActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static handle only if it still refers to this page, so that a newer page's
        // handle survives the destruction of an older one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
