/*
 * Resets a forgotten password in two network steps: the user requests a verification code for the
 * entered phone number, then submits that code with a new password typed twice. The views are
 * looked up once and wired to getAuthCode, changePwd and backToLogin. The isGetCode flag links the
 * two steps, because changePwd refuses to submit until a code request has succeeded. Both requests
 * go through apiService and start from the map returned by getDefaultParams. After a successful
 * reset a short timer finishes the activity.
 */
package com.velbefen.product.newk.user.ui.security;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlCountDownTimerUtils;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.user.R;
import com.velbefen.product.newk.user.service.UserApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 忘记密码 修改密码页面
 */
public class ForgotPwdActivity extends AppBaseActivity {

    private EditText etPhone;
    private EditText etPwd;
    private EditText etConfirmPwd;
    private EditText authCode;
    private ImageView backToLogin;
    private AdlTextView btnGetCode;
    private AdlTextView btnChangePwd;
    //判断是否获取过验证码
    boolean isGetCode;
    private UserApiService apiService = null;


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Both requests on this screen use this one service. getAuthCode and changePwd call it
        // without a null check.
        apiService = AppTools.getRetrofit().create(UserApiService.class);
        AppUtils.immersionTransparent(this, true);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    public void initView(View view) {
        initView();
        initViewEvent();
    }

    private void initView() {
        etPhone = ((EditText) findViewById(R.id.cetAccount));
        etPwd = ((EditText) findViewById(R.id.cetPwd));
        // Masks the typed password. The confirmation field gets the same transformation two lines
        // below.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etConfirmPwd = ((EditText) findViewById(R.id.cetConfirmPwd));
        etConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        authCode = ((EditText) findViewById(R.id.cetAuthCode));
        backToLogin = ((ImageView) findViewById(R.id.iv_back));
        btnGetCode = ((AdlTextView) findViewById(R.id.atvGetAuthCode));
        btnChangePwd = ((AdlTextView) findViewById(R.id.atvChangePwd));
    }

    private void initViewEvent() {
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }

    /**
     * 获取验证码
     * 获取验证码的过程中　获取验证码的按钮不可点击 显示剩余时间
     */
    public void getAuthCode() {
        // The input is trimmed, so a phone field holding only spaces counts as blank and no
        // request is sent.
        String inputPhone = etPhone.getText().toString().trim();
        if (StringUtils.isBlank(inputPhone)) {
            Toast.makeText(AppUtils.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> params = getDefaultParams();
            params.put("phone", inputPhone);
            apiService.sendForgetCode(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    isGetCode = true;
                    // 60000 ms with 1000 ms ticks drives a 60-step, one-second countdown on
                    // btnGetCode. It starts only after the server accepted the request.
                    AdlCountDownTimerUtils mCountDownTimerUtils = new AdlCountDownTimerUtils(btnGetCode, 60000, 1000);
                    mCountDownTimerUtils.start();
                }
            });
            // This runs right after enqueue, not inside the callback. Focus moves to the code
            // field whether or not the request later succeeds.
            authCode.setFocusable(true);
            authCode.setFocusableInTouchMode(true);
            authCode.requestFocus();
            authCode.requestFocusFromTouch();
        }
    }

    /**
     * 修改密码
     */
    public void changePwd() {
        // Without a prior successful code request, nothing is validated or sent, and the user only
        // sees the prompt to get a code first.
        if (isGetCode) {
            String inputPhone = etPhone.getText().toString().trim();
            String inputPwd = etPwd.getText().toString().trim();
            String inputConfirmPwd = etConfirmPwd.getText().toString().trim();
            String inputVerifCode = authCode.getText().toString().trim();
            // The checks run in a fixed order and stop at the first failure. For example, a blank
            // code and a blank password together show only the code message.
            if (StringUtils.isBlank(inputPhone)) {
                Toast.makeText(AppUtils.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(inputVerifCode)) {
                Toast.makeText(AppUtils.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(inputPwd)) {
                Toast.makeText(AppUtils.getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(inputConfirmPwd)) {
                Toast.makeText(AppUtils.getContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            } else if (!inputConfirmPwd.equals(inputPwd)) {
                Toast.makeText(AppUtils.getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // The loading indicator is shown only once every field has passed, just before the
                // request is built.
                showLoading("密码修改中...");
                HashMap<String, Object> params = getDefaultParams();
                params.put("phone", inputPhone);
                params.put("password", inputPwd);
                params.put("verifCode", inputVerifCode);
                apiService.updatePasswordByCode(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        Toast.makeText(AppUtils.getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                        // 2000 ms with 1000 ms ticks keeps the success toast visible for about two
                        // seconds before onDoCallBack closes the screen through backToLogin.
                        new AdlCountDownTimerUtils( 2000, 1000, new AdlCountDownTimerUtils.OnToggleFinishListener() {
                            @Override
                            public void onDoCallBack() {
                                backToLogin();
                            }
                        }).start();
                    }
                });
            }
        } else {
            Toast.makeText(AppUtils.getContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回登录
     */
    private void backToLogin() {
        // Finishes this activity. Both the back icon and the successful reset end here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the visible period, so the
        // analytics SDK can attribute time to this screen by its simple class name.
        MobclickAgent.onPageStart(ForgotPwdActivity.class.getSimpleName());
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so that each page start has a matching end.
        MobclickAgent.onPageEnd(ForgotPwdActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
