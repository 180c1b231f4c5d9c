/*
 * Collects an optional phone number and free-form feedback text and submits them in one request
 * when the submit button is tapped. Neither field is checked first. A zero result code shows a
 * message dialog whose button closes the screen. Any other code, or a failed call, goes to
 * saveFail, which hides the loading indicator and shows a toast. Nothing is loaded when the screen
 * opens, and the static instance is set on creation and cleared on destroy.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.service.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppBaseActivity {
    /**
     * Static reference to the live screen. It is set in initView(View) and cleared by onDestroy.
     */
    public static FeedBackActivity instance = null;

    public static FeedBackActivity getInstance() {
        return instance;
    }
    private ApiService apiService;

    private ImageView btnBack;
    private AdlTextView btnSave;
    private ClearEditText cetPhone;
    private ClearEditText cetFeedBack;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, FeedBackActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View view) {
        // Unlike the other screens there is no initData step, because nothing is fetched before
        // the user submits.
        this.instance = this;
        this.initView();
        this.initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnSave = (AdlTextView) findViewById(R.id.atv_submit);
        cetPhone = (ClearEditText) findViewById(R.id.cet_phone);
        cetFeedBack = (ClearEditText) findViewById(R.id.cet_feedback);
        // The text class with the multi-line flag, together with horizontal scrolling off and
        // single-line off, makes long feedback wrap onto new lines instead of scrolling sideways.
        cetFeedBack.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        cetFeedBack.setHorizontallyScrolling(false);
        cetFeedBack.setSingleLine(false);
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
                // Each tap sends a new request at once. Empty fields are sent as empty strings.
                saveFeedBack();
            }
        });
    }

    private void saveFeedBack() {
        showLoading("意见反馈中");
        // trim drops leading and trailing whitespace, so "  hello \n" is sent as "hello".
        String phone = cetPhone.getText().toString().trim();
        String feedBack = cetFeedBack.getText().toString().trim();

        // The server reads the contact number from "phone" and the feedback text from "note",
        // added on top of the default parameters.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("phone", phone);
        params.put("note", feedBack);

        apiService.saveFeedBack(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // Only code 0 counts as success. Any other code passes the server's message to
                // saveFail.
                if (response.body().code == 0) {
                    AdlAlertDialogHelper.createMsgDialog(FeedBackActivity.this, "意见反馈成功", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The screen closes only when the success dialog's button is pressed.
                            finish();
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
     * Hides the loading indicator, then shows the message if it is not blank. Otherwise it shows a
     * fixed "try again later" text.
     */
    private void saveFail(String message) {
        hideLoading();
        if (StringUtils.isNotBlank(message)) {
            Toast.makeText(FeedBackActivity.this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(FeedBackActivity.this, "意见反馈失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FeedBackActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FeedBackActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The identity check keeps an older copy from clearing a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
