/*
 * Phone registration screen. The user requests a verification code for a phone number, then
 * submits phone, password and code. Both requests go through the UserApiService created in
 * initParms and are handled by AdlCallback subclasses. The isGetCode flag links the steps: only a
 * successful code request unlocks the submit path. A successful registration shows a toast and
 * finishes the activity two seconds later. onResume and onPause report page timing to Umeng
 * analytics.
 */
package com.velbefen.product.newk.user.ui.security;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class RegisterActivity extends AppBaseActivity {

    /**
     * Created in initParms from the base activity's Retrofit instance; both network calls go
     * through it.
     */
    private UserApiService apiService = null;
    private ImageView btnBackToLogin;
    private EditText registerPhone;
    private EditText registerPwd;
    private EditText authCode;
    private AdlTextView btnGetCode;
    private AdlTextView btnRegister;
    /**
     * Set true only in the send-code success callback and never reset in this class. Once any code
     * request succeeds, later register clicks skip the "get code first" toast.
     */
    boolean isGetCode;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Must run before any click handler fires, because getAuthCode and register call
        // apiService directly.
        apiService = getRetrofit().create(UserApiService.class);
        AppUtils.immersionTransparent(this, true); // 融入沉浸式
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(View view) {
        // Views are looked up before listeners are attached, because initViewEvent sets listeners
        // on these fields.
        initView();
        initViewEvent();
    }

    private void initView() {
        btnBackToLogin = (ImageView) findViewById(R.id.iv_back);

        registerPhone = (EditText) findViewById(R.id.cetAccount);
        registerPwd = (EditText) findViewById(R.id.cetPwd);
        // 密码以密文显示
        registerPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        authCode = (EditText) findViewById(R.id.cetAuthCode);

        btnGetCode = (AdlTextView) findViewById(R.id.atvGetAuthCode);
        btnRegister = (AdlTextView) findViewById(R.id.atvRegister);
    }

    private void initViewEvent() {
        // 返回登录界面
        btnBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToLogin();
            }
        });
        // 获取验证码
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The clicked view is passed on so the countdown can display on the same button.
                getAuthCode(view);
            }
        });
        // 注册
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register(view);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getAuthCode(final View view) {
        String phone = registerPhone.getText().toString().trim();
        // The phone is trimmed first, so whitespace-only input counts as blank and no request is
        // sent.
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(AppUtils.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Base parameters from the parent activity, plus the phone number.
            HashMap<String, Object> params = getDefaultParams();
            params.put("phone", phone);
            apiService.sendVerificationCodeForRegister(params)
                    .enqueue(new AdlCallback<BaseCallModel<String>>(this) {
                        @Override
                        public void onSuc(Response<BaseCallModel<String>> response) {
                            // Runs only inside onSuc. A failed send leaves isGetCode unchanged, so
                            // registration stays blocked.
                            isGetCode = true;
                            // 开始倒计时
                            AdlCountDownTimerUtils mCountDownTimerUtils = new AdlCountDownTimerUtils((TextView) view, 60000, 1000);
                            mCountDownTimerUtils.start();

                        }
                    });
            // 点击发送验证码以后，直接将光标定位到“验证码”输入框
            authCode.setFocusable(true);
            authCode.setFocusableInTouchMode(true);
            // The focus change happens right after enqueue, before any response arrives, and
            // whether or not the request later succeeds.
            authCode.requestFocus();
            authCode.requestFocusFromTouch();
        }
    }

    /**
     * 注册
     */
    public void register(View view) {
        // Without a successful code request in this activity instance, no field is checked and
        // only a toast appears.
        if (isGetCode) {
            String phone = registerPhone.getText().toString().trim();
            String pwd = registerPwd.getText().toString().trim();
            String verifCode = authCode.getText().toString().trim();

            // Fields are checked in order (phone, password, code), and only the first blank one is
            // reported.
            if (StringUtils.isBlank(phone)) {
                Toast.makeText(AppUtils.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(pwd)) {
                Toast.makeText(AppUtils.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(verifCode)) {
                Toast.makeText(AppUtils.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                showLoading("注册中...");
                HashMap<String, Object> params = getDefaultParams();
                params.put("phone", phone);
                // The password is sent trimmed, so leading and trailing spaces typed by the user
                // are dropped.
                params.put("password", pwd);
                params.put("verifCode", verifCode);
                apiService.registerWithPassword(params)
                        .enqueue(new AdlCallback<BaseCallModel<String>>(this) {
                            @Override
                            public void onSuc(Response<BaseCallModel<String>> response) {
                                Toast.makeText(AppUtils.getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                                // Runs for 2000 ms with 1000 ms ticks; when it finishes, the
                                // listener calls backToLogin, which closes this screen.
                                new AdlCountDownTimerUtils(2000, 1000, new AdlCountDownTimerUtils.OnToggleFinishListener() {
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
     * 回到登录界面
     */
    private void backToLogin() {
        // Only finishes this activity; no login screen is started here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that Umeng can time this page by its simple class
        // name.
        MobclickAgent.onPageStart(RegisterActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
