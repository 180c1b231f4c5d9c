/*
 * Drives the sign-up and payment screen for an activity: it shows the fee items from the
 * ActivityInfo passed in the launch Intent, keeps a running total as checkboxes change, loads or
 * lets the user pick a delivery address, and then takes payment. A tap on the pay button fixes the
 * pay type and checks the address. It then asks the server to create an order and hands the
 * returned order detail to WeChat, to Alipay, or straight to the success path for balance or free
 * orders. The isPay flag is shared across these steps: it blocks repeat taps while a payment is in
 * flight, and while it is still set on resume the screen asks the server for the result of the
 * pending payment. Both paySuccess and payFail clear the cached pay info and reset isPay.
 */
package com.velbefen.product.newk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.pay.PayCheck;
import com.velbefen.product.newk.common.pay.PayResult;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.address.AddressActivity;
import com.velbefen.product.newk.ui.address.AddressEditActivity;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 活动报名支付
 */
public class ActivityEntryActivity extends AppBaseActivity {

    /** 支付宝支付结果消息 */
    private static final int SDK_PAY_FLAG = 1;
    /** 活动信息的 Intent Key */
    private static String ACTIVITY_INFO = "activityInfo";
    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so
     * destroying an older screen after a newer one was created leaves the newer reference in
     * place. checkAddress uses it as the Toast context.
     */
    public static ActivityEntryActivity instance; // 实例对象

    /** 服务接口 */
    private ApiService apiService;

    /**
     * Read from the launch extras in initParms. initData dereferences it with no null check, so
     * the screen must be opened with a non-null ActivityInfo under the same key.
     */
    private ActivityInfo activityInfo;

    /** 支付方式 */
    private RadioGroup rgPayType;
    /** 支付类型 0 = 余额 1 = 微信 2 = 支付宝 */
    private int mPayType = 0;
    /**
     * Set on the pay tap and cleared by paySuccess, payFail or a failed address check. While it is
     * true, further taps are ignored and each onResume triggers checkPayResult.
     */
    private boolean isPay = false;

    /**
     * Sum of the checked fee items, rebuilt by resetPayAmount. A value of zero forces the balance
     * pay type so no external payment app is opened.
     */
    private float payTotalFee = 0F;

    /** 自律金 */
    private View layoutSelfFee;
    /**
     * Checked and disabled in initData, so the self fee is always part of the total and the order.
     */
    private CheckBox cbSelfFee;
    private AdlTextView atvActivityEntryFee;
    private AdlTextView atvActivityEntryFeeDesc;
    /** 学费 */
    private View layoutStudyFee;
    /**
     * Like cbSelfFee, fixed on, so the study fee is always included.
     */
    private CheckBox cbStudyFee;
    /** 书本费 */
    private View layoutBookFee;
    /**
     * The only user-toggleable item in the fixed group. Its state decides the bookGetType sent to
     * the server and whether an address is required.
     */
    private CheckBox cbBookFee;

    /** 线下活动 */
    private View rlOfflineInfo;
    /** 活动报名费用 */
    private View layoutOfflineEntryFee;
    /** 茶水费用 */
    private View layoutOfflineTeaFee;
    /**
     * One checkbox stands for both offline items: the entry fee and the tea fee are added or left
     * out together.
     */
    private CheckBox cbOffline;

    /** 支付 */
    private AdlTextView atvSurePay;

    /** 收件地址 */
    private Address address = null;
    private LinearLayout llAddress;
    private LinearLayout llPayInfo;

    /** 返回页面 */
    private ImageView ivBack;
    private Handler handler = null;

    /**
     * Returns null once the current screen has been destroyed.
     */
    public static ActivityEntryActivity getInstance() {
        return instance;
    }
    /**
     * 启动页面
     * @param baseActivity 当前Activity
     * @param activityInfo 活动信息
     */
    public static void startActivity(Context baseActivity, ActivityInfo activityInfo){
        // The ActivityInfo travels as a Serializable extra under ACTIVITY_INFO, which initParms
        // reads back with the same key.
        Intent intent = new Intent(baseActivity, ActivityEntryActivity.class);
        intent.putExtra(ACTIVITY_INFO, activityInfo);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // If the key is absent, activityInfo stays null.
        if (parms != null && parms.containsKey(ACTIVITY_INFO)) {
            activityInfo = (ActivityInfo) parms.getSerializable(ACTIVITY_INFO);
        }
        // initData sends its address request through this service, so it has to exist before the
        // view setup runs.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this,false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_entry;
    }


    @Override
    public void initView(View view) {
        // Order matters: initView looks up the views, initData fills them and attaches change
        // listeners, and initViewEvent wires the click handlers that rely on both.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView(){
        // ********************************
        // ************ 公共 *************
        // ********************************
        // 返回页面
        ivBack = findViewById(R.id.iv_back);

        llPayInfo = findViewById(R.id.ll_pay_info);
        llAddress = findViewById(R.id.ll_address);

        layoutSelfFee = findViewById(R.id.layout_self_fee);
        // Every fee row uses the same inner layout, so each checkbox is found inside its own row
        // container rather than by a unique id.
        cbSelfFee = layoutSelfFee.findViewById(R.id.cb_check_box);
        layoutStudyFee = findViewById(R.id.layout_study_fee);
        cbStudyFee = layoutStudyFee.findViewById(R.id.cb_check_box);
        layoutBookFee = findViewById(R.id.layout_book_fee);
        cbBookFee = layoutBookFee.findViewById(R.id.cb_check_box);

        rlOfflineInfo = findViewById(R.id.rl_offline_info);
        layoutOfflineTeaFee = findViewById(R.id.layout_offline_tea_fee);
        // The offline rows hide their own checkboxes because cbOffline controls both of them.
        layoutOfflineTeaFee.findViewById(R.id.cb_check_box).setVisibility(View.GONE);
        layoutOfflineEntryFee = findViewById(R.id.layout_offline_entry_fee);
        layoutOfflineEntryFee.findViewById(R.id.cb_check_box).setVisibility(View.GONE);
        cbOffline = findViewById(R.id.cb_offline_check_box);

        atvSurePay = findViewById(R.id.atv_activity_entry_sure_pay);
        atvActivityEntryFee = findViewById(R.id.atv_activity_entry_fee);
        atvActivityEntryFeeDesc = findViewById(R.id.atv_activity_entry_fee_desc);

        rgPayType = findViewById(R.id.rg_pay_type);
    }

    private void initData(){
        ((ImageView) layoutSelfFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_self_fee);
        ((AdlTextView) layoutSelfFee.findViewById(R.id.atv_pay_item_name)).setText("自律金");
        ((AdlTextView) layoutSelfFee.findViewById(R.id.atv_pay_item_desc)).setText("共读活动完成后全额退款");
        ((AdlTextView) layoutSelfFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getSelfFee());
        // Setting the box before it is disabled keeps the item counted, while disabling it stops
        // the user from removing it.
        cbSelfFee.setChecked(true);
        cbSelfFee.setEnabled(false);


        ((ImageView) layoutStudyFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_study_fee);
        ((AdlTextView) layoutStudyFee.findViewById(R.id.atv_pay_item_name)).setText("学费");
        ((AdlTextView) layoutStudyFee.findViewById(R.id.atv_pay_item_desc)).setText("共读活动学费");
        ((AdlTextView) layoutStudyFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getStudyFee());
        cbStudyFee.setChecked(true);
        cbStudyFee.setEnabled(false);

        ((ImageView) layoutBookFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_book_fee);
        ((AdlTextView) layoutBookFee.findViewById(R.id.atv_pay_item_name)).setText("书本费");
        ((AdlTextView) layoutBookFee.findViewById(R.id.atv_pay_item_desc)).setText("共读活动书本费");
        ((AdlTextView) layoutBookFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getBookFee());
        // Hides the divider under the book row.
        layoutBookFee.findViewById(R.id.v_line).setVisibility(View.GONE);
        cbBookFee.setChecked(true);
        // Tapping anywhere on the row goes through performClick, which toggles the box and fires
        // the change listener below.
        layoutBookFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbBookFee.performClick();
            }
        });
        // Any change to the book box recomputes the total and the item list.
        cbBookFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resetPayAmount();
            }
        });

        // This runs before the offline listener is attached, so it does not trigger
        // resetPayAmount. The call after the if/else computes the first total.
        cbOffline.setChecked(false);
        // Without an offline part, the whole offline block is hidden and cbOffline stays
        // unchecked, so its fees are never added.
        if (activityInfo.isHasOffLine()) {
            ((ImageView) layoutOfflineEntryFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_offline_entry_fee);
            ((AdlTextView) layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_name)).setText("活动报名费");
            ((AdlTextView) layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_desc)).setText("到场签到后返还费用");
            ((AdlTextView) layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getOffLineEntryFee());

            ((ImageView) layoutOfflineTeaFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_offline_tea_fee);
            ((AdlTextView) layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_name)).setText("茶水费");
            ((AdlTextView) layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_desc)).setText("线下活动茶水费");
            ((AdlTextView) layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getOffLineTeaFee());
            layoutOfflineTeaFee.findViewById(R.id.v_line).setVisibility(View.GONE);

            rlOfflineInfo.setVisibility(View.VISIBLE);
            rlOfflineInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbOffline.performClick();
                }
            });
            cbOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    resetPayAmount();
                }
            });
        } else {
            rlOfflineInfo.setVisibility(View.GONE);
        }
        // Example: a self fee of 10, a study fee of 20 and a book fee of 5 with offline unchecked
        // give 35, shown as "￥ 35.0" with "(含：自律金、学费、书本费)".
        resetPayAmount();

        HashMap<String, Object> params = getDefaultParams();
        apiService.getDefaultAddress(params)
                .enqueue(new AdlCallback<BaseCallModel<Address>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Address>> response) {
                        // The address is only taken when the code is 0. Otherwise the add prompt
                        // in llAddress stays visible and address stays null.
                        if (response.body().code == 0) {
                            address = response.body().data;
                            loadAddress();
                        }
                    }
                });
    }

    private void setPayItem(int itemIconResId, int itemType, String itemName, String itemDesc
            , float itemFee, float itemOldFee, String itemFeeDesc, boolean isLast) {

    }

    private void initViewEvent(){

        // 返回页面
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an address, the user goes to the create screen with an empty Address.
                // With one, the selection list opens with the current id. Both results come back
                // through onActivityResult.
                if (address == null) {
                    AddressEditActivity.startActivity(ActivityEntryActivity.this, new Address(), Constant.REQUEST_ADD_ADDRESS_CODE);
                } else {
                    AddressActivity.startActivity(ActivityEntryActivity.this, address.getId(), Constant.REQUEST_SELECT_ADDRESS_CODE);
                }
            }
        });

        // 确定支付
        atvSurePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against double taps: the flag stays set until the payment finishes, fails
                // or is checked on resume.
                if (!isPay) {
                    isPay = true;
                    // 选中支付类型
                    int rbPayTypeResId = rgPayType.getCheckedRadioButtonId();
                    if (rbPayTypeResId == R.id.rb_pay_type_wechat) {
                        mPayType = 1;
                    } else if (rbPayTypeResId == R.id.rb_pay_type_alipay) {
                        mPayType = 2;
                    } else {
                        mPayType = 0;
                    }
                    // 如果付款金额为 0 则使用 0 类型，直接交易成功
                    if (payTotalFee == 0) {
                        // A free order skips the payment apps: toPay(String) then calls paySuccess
                        // directly once the server has created the order.
                        mPayType = 0;
                    }

                    // If the address check fails, isPay is cleared so the user can fix the address
                    // and tap again.
                    if (checkAddress()) {
                        toPay();
                    } else {
                        isPay = false;
                    }
                }
            }
        });
    }

    private boolean checkAddress() {
        boolean checkResult = true;
        // An address is needed only when the book is checked and costs more than zero. A free book
        // or an unchecked book needs none, and an address with id 0 counts as missing.
        if (cbBookFee.isChecked() && activityInfo.getBookFee() > 0 && (address == null || address.getId() == 0)) {
            checkResult = false;
            Toast.makeText(getInstance(), "请填写收件地址，以便我们将书籍寄到您手中", Toast.LENGTH_LONG).show();
        }
        return checkResult;
    }


    /**
     * 立即支付
     */
    public void toPay(){
        showLoading("支付中...");
        HashMap<String, Object> params = getDefaultParams();
        // 活动信息
        params.put("activityId", activityInfo.getId());
        params.put("payType", mPayType);

        // 0 means the book is not taken, 1 means it is taken and paid for, and 2 means it is taken
        // for free.
        int bookGetType = 0;
        if (cbBookFee.isChecked()) {
            if (activityInfo.getBookFee() > 0) {
                bookGetType = 1;
            } else {
                bookGetType = 2;
            }
        }
        params.put("bookGetType", bookGetType);
        params.put("isBM", cbStudyFee.isChecked() ? 1 : 0);
        params.put("isSelf", cbSelfFee.isChecked() ? 1 : 0);
        params.put("isBook", cbBookFee.isChecked() ? 1 : 0);
        // Both offline flags come from the single cbOffline box, so they are always equal.
        params.put("isOFLBM", cbOffline.isChecked() ? 1 : 0);
        params.put("isOFLTea", cbOffline.isChecked() ? 1 : 0);

        // addressId is left out entirely when no address has been loaded or chosen.
        if (address != null) {
            params.put("addressId", address.getId());
        }
        // On code 0 the server returns the order detail as a JSON string for the chosen pay type.
        // Any other code or a transport failure shows the message and resets isPay through
        // payFail.
        apiService.createActivityEntryOrder(params).enqueue(new AdlCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                if (response.body().code == 0) {
                    toPay(response.body().data);
                } else {
                    payFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                payFail(message);
            }
        });
    }

    /**
     * Dispatches on the mPayType fixed at tap time. Types 1 and 2 parse the string as JSON, and
     * anything else treats the order as already settled.
     */
    private void toPay(String payOrderDetail) {
        if (mPayType == 1) {
            // 微信
            toWeChatPay(JSONObject.parseObject(payOrderDetail));
        } else if (mPayType == 2) {
            // 支付宝
            JSONObject jsonObject = JSONObject.parseObject(payOrderDetail);
            // The order id and pay type are cached so that checkPayResult and PayCheck can find
            // this order after the user returns.
            ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
            ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_AL_PAY);
            toAliPay(jsonObject.getString("signString"));
        } else {
            paySuccess();
        }
    }


    /**
     * 微信支付
     * @param jsonObject 参数
     */
    private void toWeChatPay(JSONObject jsonObject) {
        try {
            // If WeChat is not installed, the payment fails with a dialog. Otherwise the server's
            // sign fields are copied into the PayReq under the keys WeChat expects.
            if (!AppUtils.wxApi.isWXAppInstalled()) {
                payFail("未安装微信客户端，请先下载安装");
            } else {
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                // Cached before sendReq so that the onResume after the user returns from WeChat
                // can look the order up.
                ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
                ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_WX_PAY);
                // A false result means the request was not handed to WeChat. On true, isPay stays
                // set, and the outcome is found on the next onResume via checkPayResult.
                if (!AppUtils.wxApi.sendReq(req)) {
                    payFail("支付失败");
                }
            }
        } catch (Exception ex) {
            // Parse or SDK exceptions are only logged here, and no dialog is shown.
            LogUtil.e(TAG, "toWeChatPay: ", ex);
        }
    }



    /**
     * 支付宝支付
     * @param orderInfo 支付串
     */
    private void toAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a worker thread and posts its
        // result map to aliPayHandler instead of touching views.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        });
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map from payV2 to read its status field.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000".equals(resultStatus)) {
                        paySuccess();
                    } else {
                        payFail("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 检查支付结果
     */
    private void checkPayResult() {
        // The order id comes from the cache written in toPay(String) or toWeChatPay. If none is
        // found, payFail("") resets isPay without a dialog, because blank messages are not shown.
        String orderId = ACacheUtils.getParam(BaseConstant.CACHE_PAY_ORDER_ID, "").toString();
        if (StringUtils.isNotBlank(orderId)) {
            String payType = String.valueOf(BaseConstant.PAY_TYPE_WX_PAY);
            // PayCheck asks the server about the cached order and reports the outcome through the
            // listener, which ends in paySuccess or payFail.
            PayCheck.getInstance().checkPayResult(orderId, payType, new PayCheck.PayCheckResultListener() {
                @Override
                public void checkPaySuccess() {
                    paySuccess();
                }
                @Override
                public void checkPayFail(String message) {
                    payFail(message);
                }
            });
        } else {
            payFail("");
        }
    }

    /**
     * Clearing the cached pay info first means a later resume cannot check the same order again.
     * The amount text is only logged, and it is built from getEntryFee rather than payTotalFee.
     */
    public void paySuccess() {
        PayCheck.clearPayInfo();

        String msg;
        if (mPayType == 1) {
            msg = "微信成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        } else if (mPayType == 2) {
            msg = "支付宝成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        } else {
            msg = "余额成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        }
        LogUtil.i(TAG, "paySuccess: " + msg);
        isPay = false;
        // Hands off to the shared success screen, tagged with the activity-entry business type.
        PaySuccessActivity.startActivity(this, PaySuccessActivity.BIZ_TYPE_ACTIVITY_ENTRY);
    }

    private void payFail(String msg) {
        PayCheck.clearPayInfo();
        // Blank messages reset state silently, and only non-blank ones open a dialog.
        if (StringUtils.isNotBlank(msg)) {
            AdlAlertDialogHelper.createMsgDialog(this, msg, "OK", null);
        }
        isPay = false;
    }

    /**
     * Does nothing when there is no address. Otherwise it swaps the add prompt for the filled-in
     * card and joins province, city, town and street with spaces, then trims the result.
     */
    private void loadAddress() {
        if (address != null) {
            llAddress.findViewById(R.id.atv_address_add).setVisibility(View.GONE);
            llAddress.findViewById(R.id.rl_address_info).setVisibility(View.VISIBLE);
            ((AdlTextView) llAddress.findViewById(R.id.atv_address_name)).setText(address.getName());
            ((AdlTextView) llAddress.findViewById(R.id.atv_address_phone)).setText(address.getPhone());
            String addressDetail = address.getProvince() + " "
                    + address.getCity() + " "
                    + address.getTown() + " "
                    + address.getAddress();
            ((AdlTextView) llAddress.findViewById(R.id.atv_address_detail)).setText(addressDetail.trim());
        }
    }

    /**
     * The total and the item list are rebuilt from scratch on every change, so the order in which
     * boxes are toggled does not matter. floatNumberAdd is used for each step instead of plain
     * float addition.
     */
    private void resetPayAmount() {
        payTotalFee = 0F;
        List<String> hasPayItemList = new ArrayList<>();
        if (cbSelfFee.isChecked()) {
            hasPayItemList.add("自律金");
            payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getSelfFee());
        }
        if (cbStudyFee.isChecked()) {
            hasPayItemList.add("学费");
            payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getStudyFee());
        }
        if (cbBookFee.isChecked()) {
            hasPayItemList.add("书本费");
            payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getBookFee());
        }
        // Both offline amounts are added together. For example, an entry fee of 30 and a tea fee
        // of 15 add 45 to the total.
        if (cbOffline.isChecked()) {
            hasPayItemList.add("线下活动报名费、茶水费");
            payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getOffLineEntryFee());
            payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getOffLineTeaFee());
        }
        atvActivityEntryFee.setText("￥ " + payTotalFee);
        // With no item checked, the description is cleared instead of showing empty brackets.
        if (hasPayItemList.size() > 0) {
            atvActivityEntryFeeDesc.setText("(含：" +  StringUtils.arrayToString(hasPayItemList, "、") + ")");
        } else {
            atvActivityEntryFeeDesc.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the add and select address screens are handled, and only when they
        // carry the address under RESPONSE_DATA. A cancelled screen leaves the current address
        // unchanged.
        if ((Constant.REQUEST_ADD_ADDRESS_CODE == requestCode
                || Constant.REQUEST_SELECT_ADDRESS_CODE == requestCode)
                && data != null) {
            if (data.hasExtra(Constant.RESPONSE_DATA)) {
                address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                loadAddress();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityEntryActivity.class.getSimpleName());
        MobclickAgent.onResume(this);        // 统计时长
        // A set isPay on resume means a payment was started and not yet settled, for example after
        // returning from WeChat. The screen then asks the server using the cached order id.
        if (isPay) {
            checkPayResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityEntryActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Only clears the static reference if it still belongs to this screen.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
