/*
 * Signs a user in with a phone number and password, or through WeChat, Weibo or QQ via the UMeng
 * share SDK, then hands control to the app through AppListener. Every button first passes
 * checkPermission, which gates the action on external storage permission. Each login route ends in
 * loginSuccess, which caches the token and user info and calls toMain(false) to fetch or create an
 * IM token before toIMLogin notifies the listener. onStart also runs checkLogin, so a cached token
 * skips the form and goes straight to toMain. A static instance, set in initView and cleared in
 * onDestroy, lets network and auth callbacks reach the live activity.
 */
package com.velbefen.product.newk.user.ui.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.user.R;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.velbefen.product.newk.user.util.UserCacheUtils;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 用户登录页面
 */
public class LoginActivity extends AppBaseActivity {

    /**
     * Both services are created in initParms from the same retrofit instance. apiService carries
     * the login calls, and baseApiService carries the IM token calls.
     */
    UserApiService apiService = null;
    BaseApiService baseApiService = null;
    private Handler handler = null;
    /**
     * Holds the activity that ran initView most recently. getInstance returns null once onDestroy
     * has cleared it, and callbacks built with getInstance() capture whatever value it has at the
     * moment they are created.
     */
    private static LoginActivity instance;
    public static LoginActivity getInstance(){
        return instance;
    }

    /**
     * Static entry point that lets any Activity open this screen. The intent carries no extras.
     */
    public static void startLogin(Activity baseActivity){
        Intent intent = new Intent(baseActivity, LoginActivity.class);
        baseActivity.startActivity(intent);
    }

    private EditText etAccount;
    private EditText etPwd;
    private AdlTextView atvForgotPwd;
    private AdlTextView atvRegister;
    private AdlTextView atvLogin;

    private ImageView ivWxLogin;
    private ImageView ivWbLogin;
    private ImageView ivQQLogin;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(UserApiService.class);
        baseApiService = getRetrofit().create(BaseApiService.class);
        AppUtils.immersionTransparent(this,true);
        AppUtils.setBarTextColor(this,true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // Starts the storage permission request during business setup. checkNewVersion is reached
        // only from that request's finish callback.
        getPermission();
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
    }

    private void getPermission(){
        // When the read/write permission request finishes, a version check starts. This is the
        // only call to checkNewVersion in this class.
        PermissionUtil.getPermissionFileReadWrite(new PermissionUtil.OnGetPermissionFinishListener() {
            @Override
            public void onFinish() {
                checkNewVersion();
            }
        });
    }

    /**
     * Each button passes in the action that should run once storage permission is confirmed.
     */
    public interface OnCheckPermissionListener{
        public void onPass();
    }
    private void checkPermission(OnCheckPermissionListener onCheckPermissionListener){
        // When storage permission is missing, the request is made again and the listener is not
        // called, so the tapped action does not run. The user has to tap again after granting.
        if(!PermissionUtil.checkPermissionExternalStorage()){
            getPermission();
        }else{
            if(onCheckPermissionListener!=null){
                onCheckPermissionListener.onPass();
            }
        }
    }

    private void initView() {
        etAccount = ((EditText) findViewById(R.id.cetLoginAccount));
        etPwd = ((EditText) findViewById(R.id.cetLoginPwd));
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        atvLogin = ((AdlTextView) findViewById(R.id.atvLogin));
        atvForgotPwd = ((AdlTextView) findViewById(R.id.atvForgotPwd));
        atvRegister = ((AdlTextView) findViewById(R.id.atvRegister));
        ivWxLogin = ((ImageView) findViewById(R.id.ivWXLogin));
        ivWbLogin = ((ImageView) findViewById(R.id.ivWBLogin));
        ivQQLogin = ((ImageView) findViewById(R.id.ivQQLogin));
    }

    private void initEvent() {
        // Each of the six buttons wraps its action in checkPermission, so no navigation and no
        // login starts without storage permission.
        atvForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toFindPwd();
                    }
                });
            }
        });
        atvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toRegister();
                    }
                });
            }
        });
        atvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toLogin();
                    }
                });
            }
        });

        ivWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toWxLogin();
                    }
                });
            }
        });
        ivQQLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toQQLogin();
                    }
                });
            }
        });
        ivWbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        toWbLogin();
                    }
                });
            }
        });
    }

    /**
     * 用户登录
     */
    private void toLogin() {
        String inputPhone = etAccount.getText().toString().trim();
        String inputPwd = etPwd.getText().toString().trim();
        // Fields are trimmed and checked phone first, then password. The first blank one shows its
        // message and stops the attempt.
        if (StringUtils.isBlank(inputPhone)) {
            Toast.makeText(AppUtils.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(inputPwd)) {
            Toast.makeText(AppUtils.getContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
        } else {
            // Only onFail hides the loading indicator here. On success, loginSuccess moves
            // straight on to toMain.
            showLoading("登录中...");
            HashMap<String, Object> params = getDefaultParams();
            params.put("phone", inputPhone);
            params.put("password", inputPwd);

            apiService.loginWithPassword(params).enqueue(new AdlCallback<BaseCallModel<UserInfo>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                   // body().data goes to loginSuccess without a null check, which expects a
                   // successful response to carry a UserInfo with a token.
                   loginSuccess(response.body().data);
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    hideLoading();
                }
            });
        }
    }

    public void toRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void toFindPwd() {
        Intent intent = new Intent(this, ForgotPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 微信登录
     */
    private void toWxLogin() {
        authorization(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 微博登录
     */
    private void toWbLogin() {
        authorization(SHARE_MEDIA.SINA);
    }

    /**
     * QQ登录
     */
    private void toQQLogin() {
        authorization(SHARE_MEDIA.QQ);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from the register or forgot-password
        // screens, so a token cached in the meantime leads straight on to toMain.
        checkLogin();
    }

    /**
     * 判断是否已经登录
     */
    private void checkLogin() {
        // With no cached token nothing happens and the form stays. With both tokens cached,
        // toMain(true) skips the network. With only this token, toMain(false) fetches the IM
        // token.
        String uuid = ACacheUtils.getToken();
        if (StringUtils.isNotBlank(uuid)) {
            String userToken = ACacheUtils.getUserToken();
            //当本地缓存的userToken不为空 自动登录
            if (StringUtils.isNotBlank(userToken)) {

                toMain(true);
            } else {

                toMain(false);
            }
        }
    }

    private void toMain(boolean isLogin){
        if (isLogin) {
            // Already logged in: the listener receives an empty token and false, so no IM token is
            // passed on.
            toIMLogin("", false);
        }else {
            // This same map is reused by addNewImUser if the server has no IM token for the user
            // yet.
            HashMap<String, Object> params = AppTools.getDefaultParams();
            baseApiService.getImToken(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                    // Only code 0 leads anywhere. Any other code ends the flow without a hand-off.
                    if (response.body().code == 0) {
                        JSONObject responseData = response.body().data;
                        String token = responseData.getString("imToken");
                        // The customer-service IM id is cached before the token check, so it is
                        // stored even when a new IM user has to be created.
                        UserCacheUtils.setCustomerServiceImId(responseData.getString("sysUserImId"));
                        if (StringUtils.isNotBlank(token)) {
                            toIMLogin(token, true);
                        } else {
                            //补登imToken
                            baseApiService.addNewImUser(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
                                @Override
                                public void onSuc(Response<BaseCallModel<String>> response) {
                                    // A non-zero code or a blank returned token ends the flow here
                                    // without calling toIMLogin.
                                    if (response.body().code == 0) {
                                        String token = response.body().data;
                                        if (StringUtils.isNotBlank(token)) {
                                            toIMLogin(token, true);
                                        }
                                    }
                                }
                            });
                        }

                    }

                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    hideLoading();
                }
            });
        }
    }

    private void toIMLogin(String token,boolean isImLogin){
        // Hands the token and the flag to whatever registered onLoginDownListener. If none is
        // registered, only the flag below changes.
        if(AppListener.onLoginDownListener!=null) {
            AppListener.onLoginDownListener.onLoginDown(token, isImLogin);
        }
        // BaseConstant.IS_LOGIN is reset to false after the hand-off on both the cached and the
        // network paths.
        BaseConstant.IS_LOGIN = false;
    }

    /**
     * 授权获取用户的信息
     */
    private void authorization(SHARE_MEDIA share_media) {
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                //授权开始的回调
                LogUtil.d(TAG, share_media.getName() + "onStart 授权开始");
                showLoading("登录中");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.d(TAG, "onComplete 授权完成：" + share_media.getName());

                // QQ and WeChat use the openid and unionid keys. For Sina, the code overwrites
                // both with the value of its id key.
                String openid = map.get("openid");
                String unionid = map.get("unionid");

                if (share_media == SHARE_MEDIA.SINA) {
                    openid = map.get("id");
                    unionid = map.get("id");
                }
                String name = map.get("name");
                String gender = map.get("gender");
                String iconurl = map.get("iconurl");
                HashMap<String, Object> params = getDefaultParams();
                params.put("openid", openid);
                params.put("unionid", unionid);
                params.put("name", name);
                params.put("headerImgUrl", iconurl);
                params.put("sex", gender);

                // One callback is shared by all three platform endpoints. Unlike toLogin, it hides
                // the loading indicator on success as well, right after loginSuccess.
                AdlCallback<BaseCallModel<UserInfo>> adlCallback = new AdlCallback<BaseCallModel<UserInfo>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                        loginSuccess(response.body().data);
                        hideLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        hideLoading();
                    }
                };
                // Only these three platforms are dispatched. Any other SHARE_MEDIA value builds
                // the params but sends no request.
                if(share_media==SHARE_MEDIA.QQ){
                    apiService.loginWithQQ(params).enqueue(adlCallback);
                }else if(share_media==SHARE_MEDIA.WEIXIN){
                    apiService.loginWithWx(params).enqueue(adlCallback);
                }else if(share_media==SHARE_MEDIA.SINA){
                    apiService.loginWithSina(params).enqueue(adlCallback);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Error and cancel both clear the loading shown in onStart and end with a toast.
                // No login request is made.
                hideLoading();
                LogUtil.d(TAG, "onError 授权失败");
                Toast.makeText(AppUtils.getContext(), "登录失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoading();
                LogUtil.d(TAG, "onCancel 授权取消");
                Toast.makeText(AppUtils.getContext(), "取消登录", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 用户登录成功处理
     * @param userInfo
     */
    private void loginSuccess(UserInfo userInfo){
        // String concatenation turns a null token into the text "null", so setToken always
        // receives a non-null string.
        ACacheUtils.setToken("" + userInfo.getToken());
        UserCacheUtils.setUserInfo(userInfo);
        // A fresh login always takes the network path, fetching or creating an IM token before the
        // hand-off.
        toMain(false);
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the third-party app's result to the UMeng SDK, which is how the UMAuthListener
        // passed in authorization gets its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the page start and resume in onResume so that the analytics SDK closes this
        // screen's visit.
        MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // instance is cleared only if it still points to this activity, so a newer LoginActivity
        // that has already set itself is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
