/*
 * Lets the user change their password. Three password fields are checked on the device, a confirm
 * dialog is shown, and only its OK action sends the request through the Retrofit ApiService. A
 * zero result code shows a message dialog whose button logs out of the NIM AuthService and calls
 * needLogin, so the user must sign in again. Any other code, or a failed call, goes to saveFail,
 * which hides the loading indicator and shows a toast. The static instance is set in
 * initView(View) and gives the validation toasts and the confirm dialog their context.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlPasswordView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.service.ApiService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class ChangePwdActivity extends AppBaseActivity {
    /**
     * Static reference to the live screen, read through getInstance. It is null before
     * initView(View) runs and again after onDestroy clears it.
     */
    public static ChangePwdActivity instance = null;

    public static ChangePwdActivity getInstance() {
        return instance;
    }

    private ApiService apiService;

    private ImageView btnBack;
    private AdlTextView btnSave;
    private AdlPasswordView apvOldPwd;
    private AdlPasswordView apvNewPwd;
    private AdlPasswordView apvConfirmPwd;

    /**
     * Starts the screen with no extras, using the caller's own startActivity, so any Context can
     * be passed.
     */
    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ChangePwdActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // The ApiService proxy built here is what changePwd sends the request through.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(View view) {
        // instance is assigned before the listeners are wired, because checkData and the confirm
        // dialog take getInstance() as their context.
        this.instance = this;
        this.initView();
        this.initData();
        this.initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnSave = (AdlTextView) findViewById(R.id.atv_submit);
        apvOldPwd = (AdlPasswordView) findViewById(R.id.apv_old_pwd);
        // The old-password field may stay empty. checkData never checks it, and whatever it holds
        // is sent as oldPassword.
        apvOldPwd.setHintText("请输入旧密码，没有密码则不填");
        apvNewPwd = (AdlPasswordView) findViewById(R.id.apv_pwd);
        apvNewPwd.setHintText("请输入新密码");
        apvConfirmPwd = (AdlPasswordView) findViewById(R.id.apv_confirm_pwd);
        apvConfirmPwd.setHintText("请输入确认密码");
    }

    private void initData() {

    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog appears only when checkData returns true, and changePwd is
                // reached only from the dialog's OK action. Cancel does nothing.
                if (checkData()) {
                    AdlAlertDialogHelper.createConfirmDialog(ChangePwdActivity.getInstance(), "确认要修改密码？", "确认", "取消", new AdlAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doOkAction() {
                            changePwd();
                        }

                        @Override
                        public void doCancelAction() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Shows one toast for the first rule that fails and returns false: a blank new password first,
     * then a new password that differs from the confirmation. For example, new "abc" with confirm
     * "abd" fails the second rule. New "abc" with confirm "abc" passes even when the old password
     * is empty.
     */
    private boolean checkData() {
        boolean checkResult = true;
        apvOldPwd.getPassword();
        String newPwd = apvNewPwd.getPassword();
        String confirmPwd = apvConfirmPwd.getPassword();
        if (StringUtils.isBlank(newPwd)) {
            Toast.makeText(getInstance(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            checkResult = false;
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(getInstance(), "新密码与确认密码不匹配", Toast.LENGTH_SHORT).show();
            checkResult = false;
        }
        return checkResult;
    }

    private void changePwd() {
        // saveFail hides this indicator on both failure paths.
        showLoading("密码修改中");
        String oldPwd = apvOldPwd.getPassword();
        String newPwd = apvNewPwd.getPassword();

        // The request body is the shared default parameters plus the two passwords, sent exactly
        // as they were typed.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("newPassword", newPwd);
        params.put("oldPassword", oldPwd);

        apiService.updatePasswordById(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // Only code 0 counts as success. Any other code passes the server's message to
                // saveFail.
                if (response.body().code == 0) {
                    AdlAlertDialogHelper.createMsgDialog(ChangePwdActivity.this, "密码修改成功，请重新登录", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The session ends only when this dialog's button is pressed. Until
                            // then the user stays on this screen.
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

    /**
     * Shows the server or transport message when it is not blank. Otherwise it shows a fixed "try
     * again later" toast.
     */
    private void saveFail(String message) {
        hideLoading();
        if (StringUtils.isNotBlank(message)) {
            Toast.makeText(ChangePwdActivity.this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ChangePwdActivity.this, "密码修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void closePage() {
        // The IM session is logged out first, and then the base class's needLogin is called.
        NIMClient.getService(AuthService.class).logout();
        needLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ChangePwdActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChangePwdActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only while it still points at this object, so destroying an
        // older copy leaves a newer screen's reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
