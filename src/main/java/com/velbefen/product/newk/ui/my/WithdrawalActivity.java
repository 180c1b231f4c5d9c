/*
 * Lets the user withdraw account balance to an account of the type passed to startActivity. On
 * start it sets the labels for that type and fetches the user's finance record. The balance in
 * that record feeds the balance text, the amount hint and the withdraw-all button. Pressing
 * withdraw copies the three input fields into withdrawalRecord through checkWithdrawal, which
 * toasts the first rule that fails. Only when every rule passes does doWithdrawal post the values
 * to ApiService.userWithdrawal, and a successful post reruns initData to fetch the balance again.
 */
package com.velbefen.product.newk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.UserFinance;
import com.velbefen.product.newk.model.UserWithdrawalRecord;
import com.velbefen.product.newk.service.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class WithdrawalActivity extends AppBaseActivity {

    private static WithdrawalActivity instance;

    public static WithdrawalActivity getInstance() {
        return instance;
    }

    /**
     * Intent extra key that startActivity writes and initParms reads back.
     */
    private static String ACCOUNT_TYPE = "accountType";

    private Handler handler = null;

    private ImageView btnBack;
    private ClearEditText cetWithdrawalName;
    private ClearEditText cetWithdrawalAccount;
    private AdlTextView atvBalance;
    private ClearEditText cetWithdrawalAmount;
    private AdlTextView atvWithdrawalAll;
    private AdlTextView atvWithdrawal;
    private AdlTextView atvWithdrawalType;

    private ApiService apiService;

    /**
     * Stays null until getUserFinance succeeds, and every reader checks for null. Until then the
     * balance text and withdraw-all do nothing, and checkWithdrawal skips the balance limit.
     */
    private UserFinance userFinance = null;
    /**
     * Holds the account type from the intent and, after each checkWithdrawal, the name, account
     * and amount that doWithdrawal sends.
     */
    private UserWithdrawalRecord withdrawalRecord = new UserWithdrawalRecord();

    /**
     * @param accountType  one of the UserWithdrawalRecord.ACCOUNT_TYPE_* constants
     */
    public static void startActivity(Activity baseActivity, int accountType) {
        Intent intent = new Intent(baseActivity, WithdrawalActivity.class);
        intent.putExtra(ACCOUNT_TYPE, accountType);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Without the extra, the record keeps the type a new UserWithdrawalRecord starts with, and
        // initData then applies neither of its two labelled hints.
        if (parms != null && parms.containsKey(ACCOUNT_TYPE)) {
            this.withdrawalRecord.setType(parms.getInt(ACCOUNT_TYPE));
        }
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this,true);
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initView(View view) {
        instance = this;
        this.handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        this.btnBack = (ImageView) findViewById(R.id.iv_back);
        this.atvWithdrawalType = (AdlTextView) findViewById(R.id.atv_withdrawal_type);
        this.cetWithdrawalName = (ClearEditText) findViewById(R.id.cet_withdrawal_name);
        this.cetWithdrawalName.setSingleLine();
        this.cetWithdrawalAccount = (ClearEditText) findViewById(R.id.cet_withdrawal_account);
        this.cetWithdrawalAccount.setSingleLine();
        this.atvBalance = (AdlTextView) findViewById(R.id.atv_balance);
        this.cetWithdrawalAmount = (ClearEditText) findViewById(R.id.cet_withdrawal_amount);
        this.cetWithdrawalAmount.setSingleLine();
        // setFilters replaces any filters already on the field with this single one.
        this.cetWithdrawalAmount.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // dest is the text before the edit, and dend is the end of the replaced
                        // range within it. Once a dot exists, any edit ending three or more
                        // positions past the dot is rejected by returning an empty string.
                        // Example: in "12.34" the dot is at 2, so typing at the end gives dend 5
                        // and 5 - 2 = 3, and the digit is dropped. In "12.3", dend is 4 and 4 - 2
                        // = 2, so the second decimal is accepted. Edits to the left of the dot are
                        // not limited.
                        String lastInputContent = dest.toString();
                        if (lastInputContent.contains(".")) {
                            int index = lastInputContent.indexOf(".");
                            if (dend - index >= 3) {
                                // 超過兩位小數，不接受新輸入的內容
                                source = "";
                            }
                        }
                        return source;
                    }
                }
        });
        this.atvWithdrawalAll = (AdlTextView) findViewById(R.id.atv_withdrawal_all);
        this.atvWithdrawal = (AdlTextView) findViewById(R.id.atv_withdrawal);
    }

    private void initData() {
        // Only the two ACCOUNT_TYPE constants are handled; any other type leaves the hint and
        // title text as they were.
        if (this.withdrawalRecord.getType() == UserWithdrawalRecord.ACCOUNT_TYPE_ALI_PAY) {
            cetWithdrawalAccount.setHint("请输入支付宝账号");
            this.atvWithdrawalType.setText("支付宝账户提现");
        } else if (this.withdrawalRecord.getType() == UserWithdrawalRecord.ACCOUNT_TYPE_WE_CHAT) {
            cetWithdrawalAccount.setHint("请输入微信账号");
            this.atvWithdrawalType.setText("微信账户提现");
        }

        showLoading("数据获取中...");
        HashMap<String, Object> params = getDefaultParams();
        // The callback gets this activity through getInstance(), which initView set before it
        // called initData.
        apiService.getUserFinance(params).enqueue(new AdlCallback<BaseCallModel<UserFinance>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<UserFinance>> response) {

                // A non-zero code or a failure only hides the loading indicator, so userFinance
                // keeps its earlier value, which is null on the first load.
                if (response.body().code == 0) {
                    userFinance = response.body().data;
                    loadFinance();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
            }
        });
    }

    private void loadFinance() {
        hideLoading();
        // Posts the text updates through the Handler created in initView.
        // StringUtils.getMoneyDisplay formats the balance for both the label and the amount hint.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (userFinance != null) {
                    atvBalance.setText(StringUtils.getMoneyDisplay(userFinance.getBalance()) + " 元");
                    cetWithdrawalAmount.setHint("剩余余额" + StringUtils.getMoneyDisplay(userFinance.getBalance()) + "元");
                }
            }
        });
    }

    private void showTips(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always stores the trimmed name, account and amount in withdrawalRecord first, then tests the
     * rules in a fixed order and toasts only the first that fails. The order is: amount present,
     * amount at least 1, amount not above a loaded balance, name present, account present.
     */
    private boolean checkWithdrawal() {
        boolean checkResult = true;
        this.withdrawalRecord.setExTradeUserAcountName(this.cetWithdrawalName.getText().toString().trim());
        this.withdrawalRecord.setExTradeUserAcount(this.cetWithdrawalAccount.getText().toString().trim());
        // an empty or malformed amount counts as no amount entered
        float amount = 0F;
        try {
            amount = Float.parseFloat(this.cetWithdrawalAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0F;
        }
        this.withdrawalRecord.setValue(amount);

        // Example: "abc" parses to 0 and asks for an amount, and "0.5" fails the minimum of 1.
        // With a balance of 100, "120" fails the balance rule before the name or account is looked
        // at.
        if (this.withdrawalRecord.getValue() == 0) {
            showTips("请输入提现金额");
            checkResult = false;
        } else if (this.withdrawalRecord.getValue() < 1) {
            showTips("提现金额不足1元");
            checkResult = false;
        } else if (this.userFinance != null && this.withdrawalRecord.getValue() > this.userFinance.getBalance()) {
            showTips("提现金额必须小于您的余额");
            checkResult = false;
        } else if (StringUtils.isBlank(this.withdrawalRecord.getExTradeUserAcountName())) {
            showTips("收款人姓名不能为空");
            checkResult = false;
        } else if (StringUtils.isBlank(this.withdrawalRecord.getExTradeUserAcount())) {
            // For a type other than the two constants no toast is shown, but the check still
            // fails.
            if (this.withdrawalRecord.getType() == UserWithdrawalRecord.ACCOUNT_TYPE_ALI_PAY) {
                showTips("支付宝账号不能为空");
            } else if (this.withdrawalRecord.getType() == UserWithdrawalRecord.ACCOUNT_TYPE_WE_CHAT) {
                showTips("微信账号不能为空");
            }
            checkResult = false;
        }
        return checkResult;
    }

    private void initViewEvent() {

        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.atvWithdrawalAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the amount with the same formatted balance the label shows; before the
                // finance record loads, the press does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userFinance != null) {
                            cetWithdrawalAmount.setText(StringUtils.getMoneyDisplay(userFinance.getBalance()));
                        }
                    }
                });
            }
        });
        this.atvWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless checkWithdrawal passes, and the request uses the
                // values that checkWithdrawal has just stored.
                if (checkWithdrawal()) {
                    doWithdrawal();
                }
            }
        });
    }

    private void doWithdrawal() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("accountType", withdrawalRecord.getType());
        params.put("accountNo", withdrawalRecord.getExTradeUserAcount());
        params.put("accountName", withdrawalRecord.getExTradeUserAcountName());
        // The value sent is the float parsed in checkWithdrawal, not the text as typed.
        params.put("value", withdrawalRecord.getValue());
        this.apiService.userWithdrawal(params).enqueue(new AdlCallback<BaseCallModel<Object>>(BalanceActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                if (response.body().code == 0) {
                    //成功
                    showTips("提现申请提交成功");
                    // Fetches the finance record again so the balance and hint are reloaded; the
                    // typed fields are not cleared.
                    initData();
                } else {
                    // The server message is preferred, and the fixed failure text appears only
                    // when that message is blank.
                    if (StringUtils.isNotBlank(response.body().message)) {
                        showTips(response.body().message);
                    } else {
                        showTips("提现申请提交失败");
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (StringUtils.isNotBlank(message)) {
                    showTips(message);
                } else {
                    showTips("提现申请提交失败");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WithdrawalActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WithdrawalActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points at this object, so the destruction
        // of an older instance cannot wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
