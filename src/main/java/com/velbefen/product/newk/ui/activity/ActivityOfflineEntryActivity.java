/*
 * Shows the fees of an offline activity signup, lets the user pick WeChat or Alipay, and carries
 * the payment through to a result. initParms loads the ActivityInfo, and initView then wires the
 * views, fills the two fee rows and sums the total. The confirm button creates an order on the
 * server through ApiService. The returned order detail goes to the WeChat SDK, to Alipay's PayTask
 * on a worker thread, or straight to paySuccess when no payment is needed. The isPay flag marks a
 * payment in flight: paySuccess and payFail clear it, and onResume uses it to re-check a pending
 * order through PayCheck.
 */
package com.velbefen.product.newk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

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
import com.velbefen.product.newk.common.pay.PayCheck;
import com.velbefen.product.newk.common.pay.PayResult;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.service.ApiService;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ActivityOfflineEntryActivity extends AppBaseActivity {

    /**
     * Extra key written by startActivity and read back from the Bundle in initParms, so both must
     * use the same name.
     */
    private static String   ACTIVITY_INFO = "activityInfo";
    public static ActivityOfflineEntryActivity instance;
    private ActivityInfo activityInfo;
    private ApiService          apiService;     //请求服务类
    private AdlTextView         atvSurePay;     //确认支付
    private AdlTextView         atvActivityEntryFee; //报名支付金额
    private AdlTextView         atvActivityEntryFeeDesc; //报名支付金额说明
    private ImageView ivBack;

    private RadioGroup rgPayType;    //支付类型

    private int mPayType = 0;        //支付类型：0-无需支付, 1-微信, 2-支付宝
    /**
     * True from the confirm tap until paySuccess or payFail runs; it blocks repeated taps, and
     * while it is still true in onResume it triggers checkPayResult.
     */
    private boolean isPay = false;
    /**
     * Sum of the entry and tea fees, computed once in initData; a value of 0 makes the confirm
     * handler force mPayType to 0.
     */
    private float payTotalFee = 0;
    private Address address = null;

    private Handler handler = null;

    private View layoutOfflineEntryFee;
    private View layoutOfflineTeaFee;

    /**
     * The what code for Alipay results posted from the worker thread to aliPayHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2; PayResult parses it, only the
                    // status string "9000" counts as success, and every other status goes to
                    // payFail.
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
                default:
                    break;
            }
        }
    };

    public static ActivityOfflineEntryActivity getInstance(){
        return instance;
    }

    /**
     * Starts the screen with the activity passed as an extra; initData reads its fees without a
     * null check, so callers must always supply one.
     */
    public static void startActivity(Context baseActivity, ActivityInfo activityInfo){
        Intent intent = new Intent(baseActivity, ActivityOfflineEntryActivity.class);
        intent.putExtra(ACTIVITY_INFO, activityInfo);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if(null != parms && parms.containsKey(ACTIVITY_INFO)){
            activityInfo = (ActivityInfo) parms.getSerializable(ACTIVITY_INFO);
        }
        // The Retrofit service is created here, before initView runs, because toPay uses it once
        // the confirm button is tapped.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_offline_entry;
    }

    @Override
    public void initView(View view) {

        handler = new Handler();
        // Holds the most recently created screen for getInstance. It is cleared in onDestroy.
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        layoutOfflineTeaFee = findViewById(R.id.layout_offline_tea_fee);
        // Both fee rows reuse the same item layout; their check boxes are hidden so the rows are
        // display only.
        layoutOfflineTeaFee.findViewById(R.id.cb_check_box).setVisibility(View.GONE);
        layoutOfflineEntryFee = findViewById(R.id.layout_offline_entry_fee);
        layoutOfflineEntryFee.findViewById(R.id.cb_check_box).setVisibility(View.GONE);

        atvSurePay = (AdlTextView) findViewById(R.id.atv_activity_entry_sure_pay);

        atvActivityEntryFee = (AdlTextView) findViewById(R.id.atv_activity_entry_fee);
        atvActivityEntryFeeDesc = (AdlTextView) findViewById(R.id.atv_activity_entry_fee_desc);
        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
    }

    private void initData(){
        ((ImageView)layoutOfflineEntryFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_offline_entry_fee);
        ((AdlTextView)layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_name)).setText("活动报名费");
        ((AdlTextView)layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_desc)).setText("到场签到后返还费用");
        ((AdlTextView)layoutOfflineEntryFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getOffLineEntryFee());
        // Only the entry fee row hides its divider line; the tea fee row keeps it.
        layoutOfflineEntryFee.findViewById(R.id.v_line).setVisibility(View.GONE);

        ((ImageView)layoutOfflineTeaFee.findViewById(R.id.iv_pay_item_icon)).setImageResource(R.drawable.sx_icon_offline_tea_fee);
        ((AdlTextView)layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_name)).setText("茶水费");
        ((AdlTextView)layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_desc)).setText("线下活动茶水费");
        ((AdlTextView)layoutOfflineTeaFee.findViewById(R.id.atv_pay_item_fee)).setText("￥ " + activityInfo.getOffLineTeaFee());

        // payTotalFee starts at 0, so after these two additions it holds the entry fee plus the
        // tea fee as computed by StringUtils.floatNumberAdd; initData must run only once or the
        // fees would be added again.
        payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getOffLineEntryFee());
        payTotalFee = StringUtils.floatNumberAdd(payTotalFee, activityInfo.getOffLineTeaFee());
        atvActivityEntryFee.setText("￥ " + payTotalFee);
        atvActivityEntryFeeDesc.setText("(含：线下活动报名费、茶水费)");
    }

    private void initViewEvent(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        atvSurePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPay is set before anything else so a second tap while the order request or
                // payment is pending is ignored.
                if(!isPay){
                    isPay = true;
                    // Maps the checked radio button to the pay type code; when neither the WeChat
                    // nor the Alipay button is checked, the type falls back to 0.
                    int rbPayTypeResId = rgPayType.getCheckedRadioButtonId();
                    if(rbPayTypeResId == R.id.rb_pay_type_wechat){
                        mPayType = 1;
                    }else if(rbPayTypeResId == R.id.rb_pay_type_alipay){
                        mPayType = 2;
                    }else {
                        mPayType = 0;
                    }
                    // A zero total overrides the chosen method: with WeChat checked but nothing to
                    // pay, mPayType becomes 0 and toPay(String) calls paySuccess right after the
                    // order is created.
                    if(payTotalFee == 0){
                        mPayType = 0;
                    }
                    // 去支付
                    toPay();
                }

            }
        });
    }

    /**
     * 创建活动报名订单
     */
    public void toPay(){

        // Creates the order on the server; on code 0 the response data, a JSON string, is passed
        // to toPay(String), while a non-zero code or a failed call shows the message through
        // payFail and clears isPay.
        showLoading("支付中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("activityId", activityInfo.getId());
        params.put("payType", mPayType);            //支付方式
        // isOFLBM and isOFLTea are sent as 1 on every request; addressId is added only when
        // address is non-null.
        params.put("isOFLBM", 1);
        params.put("isOFLTea", 1);
        if(null != address){
            params.put("addressId", address.getId());
        }

        apiService.createActivityOfflineEntryOrder(params).enqueue(new AdlCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                if(response.body().code == 0){
                    toPay(response.body().data);
                }else{
                    payFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                payFail(message);
            }
        });

    }

    private void toPay(String payOrderDetail) {
        // mPayType here is the value fixed at tap time, so the branch matches the method the order
        // was created for.
        if(mPayType == 1){
            JSONObject jsonObject = JSONObject.parseObject(payOrderDetail);
            toWeChatPay(jsonObject);
        }else if(mPayType == 2){
            JSONObject jsonObject = JSONObject.parseObject(payOrderDetail);
            // The order id and pay type are cached before Alipay launches, so checkPayResult can
            // find the order if the screen resumes while isPay is still true.
            ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
            ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_AL_PAY);
            toAliPay(jsonObject.getString("signString"));
        }else{
            paySuccess();
        }
    }

    private void toWeChatPay(JSONObject jsonObject) {
        try{

            // When the WeChat client is missing, payFail shows a message and resets isPay, and no
            // order id is cached.
            if (!AppUtils.wxApi.isWXAppInstalled()) {
                payFail("未安装微信客户端，请先下载安装");
                return;
            }

            final PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");

            // These are cached only after all request fields are read; sendReq returning false
            // ends in payFail, while a true result leaves isPay set so onResume can check the
            // order.
            ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
            ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_WX_PAY);
            if(!AppUtils.wxApi.sendReq(req)){
                payFail("支付失败");
            }
        }catch (Exception ex){
            LogUtil.e(TAG, "toWeChatPay: ", ex);
        }
    }

    private void toAliPay(final String orderInfo){
        // payV2 blocks until the Alipay flow finishes, so it runs on its own thread and hands its
        // result back through aliPayHandler instead of touching views here.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityOfflineEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        });

        payThread.start();
    }

    private void checkPayResult(){
        // Reads the order id cached by toPay(String) or toWeChatPay; a blank id means there is
        // nothing to verify, so payFail("") just resets isPay without a dialog.
        final String orderId = ACacheUtils.getParam(BaseConstant.CACHE_PAY_ORDER_ID, "").toString();
        if(StringUtils.isNotBlank(orderId)) {
            final String payType = String.valueOf(BaseConstant.PAY_TYPE_WX_PAY);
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

        }else{
            payFail("");
        }
    }

    /**
     * Reached from the Alipay handler, the PayCheck listener or toPay(String); it resets isPay
     * before opening the success screen so a later onResume does not check again.
     */
    public void paySuccess(){
        PayCheck.clearPayInfo();

        String msg;
        // The message uses the type chosen at tap time and is only written to the log.
        if(mPayType == 1){
            msg = "微信成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        }else if(mPayType == 2){
            msg = "支付宝成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        }else{
            msg = "余额成功支付：" + StringUtils.getMoneyDisplay(activityInfo.getEntryFee()) + " 元";
        }
        LogUtil.i(TAG, "paySuccess: " + msg) ;
        isPay = false;
        PaySuccessActivity.startActivity(ActivityOfflineEntryActivity.this, PaySuccessActivity.BIZ_TYPE_OFFLINE_ACTIVITY_ENTRY);
    }

    /**
     * A blank message suppresses the dialog; isPay is reset in every case so the confirm button
     * works again.
     */
    private void payFail(String msg){
        PayCheck.clearPayInfo();
        if(StringUtils.isNotBlank(msg)){
            AdlAlertDialogHelper.createMsgDialog(this, msg, "OK", null);
        }

        isPay = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause, so each visible period is
        // paired for MobclickAgent analytics.
        MobclickAgent.onPageStart(ActivityOfflineEntryActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // A payment still in flight when the screen returns to the foreground, such as after
        // leaving for the WeChat client, is verified through checkPayResult.
        if(isPay){
            checkPayResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this screen, so destroying an older screen does not
        // wipe the reference held by a newer one.
        if(instance == this){
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityOfflineEntryActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
