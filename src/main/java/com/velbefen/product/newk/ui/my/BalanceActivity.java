/*
 * Shows the user's account balance and opens the withdrawal, trade-record and withdrawal-record
 * pages. Each onResume calls initData, which shows a loading indicator and requests finance data
 * through ApiService with the default params. A success with code 0 stores the result in
 * userFinance, and loadFinance then hides the loading and posts the balance text through handler;
 * any other code or a failure only hides the loading, and the last balance stays on screen. The
 * request needs apiService from initParms, and loadFinance needs handler and atvBalance from
 * initView.
 */
package com.velbefen.product.newk.ui.my;

import android.app.Activity;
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
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.UserFinance;
import com.velbefen.product.newk.model.UserWithdrawalRecord;
import com.velbefen.product.newk.service.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 我的账户
 **/
public class BalanceActivity extends AppBaseActivity {

    /**
     * Points to the most recently created page and is cleared in onDestroy only if it still points
     * to that page.
     */
    private static BalanceActivity instance;
    private ImageView btnBack;

    /**
     * Created in initView and tied to the looper of the thread that runs initView; loadFinance
     * queues the balance update on it.
     */
    private Handler handler = null;


    /**
     * Stays null until the first successful response, then keeps the latest data across resumes.
     */
    private UserFinance userFinance = null;
    private AdlTextView atvBalance;
    private AdlTextView atvBalanceDetail;

    private ApiService apiService;


    public static BalanceActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(BalanceActivity.this, false);
        AppUtils.setBarTextColor(BalanceActivity.this, true);
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        atvBalance = (AdlTextView) findViewById(R.id.atv_balance);
    }

    private void initData() {
        showLoading("数据获取中...");
        HashMap<java.lang.String, Object> params = getDefaultParams();
        apiService.getUserFinance(params).enqueue(new AdlCallback<BaseCallModel<UserFinance>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<UserFinance>> response) {
                // A body code of 0 is the success case. Any other code leaves userFinance
                // unchanged and only removes the loading indicator.
                if (response.body().code == 0) {
                    userFinance = response.body().data;
                    loadFinance();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFail(int code, java.lang.String message) {
                hideLoading();
            }
        });
    }


    private void loadFinance() {
        this.hideLoading();
        // The text update is queued on handler instead of running inside the callback, so it runs
        // on the handler's thread after the callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update while no finance data has been stored.
                if (userFinance != null) {
                    // Formats the balance with StringUtils.getMoneyDisplay and appends " 元".
                    atvBalance.setText(StringUtils.getMoneyDisplay(userFinance.getBalance()) + " 元");
                }
            }
        });
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.atv_withdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens the withdrawal page with the
                // UserWithdrawalRecord.ACCOUNT_TYPE_ALI_PAY account type.
                WithdrawalActivity.startActivity(BalanceActivity.getInstance(), UserWithdrawalRecord.ACCOUNT_TYPE_ALI_PAY);
            }
        });

        findViewById(R.id.atv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeRecordActivity.startActivity(BalanceActivity.getInstance());
            }
        });

        findViewById(R.id.atv_withdrawal_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalRecordActivity.startActivity(BalanceActivity.getInstance());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BalanceActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // The fetch runs on every resume instead of once at setup, so the balance is requested
        // again whenever the page returns to the foreground, for example after coming back from
        // the withdrawal page.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BalanceActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the handle only if no newer page has replaced it, so that a late destroy does not
        // null out the current page.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
