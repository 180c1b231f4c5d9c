/*
 * Shows the contact phone number and email address fetched from the server. initData sends one
 * request when the screen is built. On code 0 the response data is parsed with fastjson, and
 * renderPageData posts the two text updates through a Handler. For any other code the views keep
 * their layout text, because only the success callback is overridden here. The static instance
 * follows the same set-on-create, clear-on-destroy pattern as the other screens.
 */
package com.velbefen.product.newk.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.service.ApiService;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 联系我们
 */
public class ContactUsActivity extends AppBaseActivity {
    /**
     * Set in initView(View) before initData runs, because initData passes getInstance() to
     * AdlCallback.
     */
    public static ContactUsActivity instance = null;

    public static ContactUsActivity getInstance() {
        return instance;
    }
    private ApiService apiService;
    private ImageView btnBack;
    private AdlTextView atvPhone;
    private AdlTextView atvEmail;
    /**
     * Built with no arguments, so it is bound to the looper of the thread that runs
     * initView(View).
     */
    private Handler handler;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ContactUsActivity.class);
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
        return R.layout.activity_contact_us;
    }

    @Override
    public void initView(View view) {
        this.handler = new Handler();
        // The order matters: instance must be set before initData is called. Otherwise the
        // callback would receive null from getInstance().
        this.instance = this;
        this.initView();
        this.initData();
        this.initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        atvPhone = (AdlTextView) findViewById(R.id.atv_contact_phone);
        atvEmail = (AdlTextView) findViewById(R.id.atv_contact_email);
    }

    private void initViewEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Only one request is made each time the screen is created, and nothing here retries it.
        apiService.getContactInfo(params).enqueue(new AdlCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                if (response.body().code == 0) {
                    // data arrives typed as Object, so it is turned back into text and parsed
                    // again. This works only when that text is a JSON object holding "phone" and
                    // "email" keys.
                    JSONObject contactData = JSONObject.parseObject(response.body().data.toString());
                    renderPageData(contactData);
                }
            }
        });
    }

    /**
     * Posting to handler runs both setText calls on the thread whose looper the handler was bound
     * to.
     */
    private void renderPageData(JSONObject contactData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                atvPhone.setText(contactData.getString("phone"));
                atvEmail.setText(contactData.getString("email"));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ContactUsActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ContactUsActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the shared reference only when it still points at this screen.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
