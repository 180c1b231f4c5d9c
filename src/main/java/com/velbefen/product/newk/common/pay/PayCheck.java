/*
 * Asks the server for an order's payment status and reports the result through a
 * PayCheckResultListener. One instance is created lazily and shared. The public checkPayResult
 * stores the listener on that shared instance before sending, so a later call replaces the
 * listener that earlier pending requests will report to. A blank orderId sends nothing and never
 * calls the listener.
 */
package com.velbefen.product.newk.common.pay;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.service.ApiService;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import retrofit2.Response;

public class PayCheck {

    private static String TAG = PayCheck.class.getName();
    private static PayCheck instance = null;
    /**
     * Built once per instance from the Retrofit client that AppTools supplies.
     */
    private ApiService apiService = AppTools.getRetrofit().create(ApiService.class);
    private PayCheckResultListener payCheckResultListener = null;

    public static PayCheck getInstance() {
        if (instance == null) {
            instance = new PayCheck();
        }
        return instance;
    }

    public void checkPayResult(String orderId, String payType,PayCheckResultListener payCheckResultListener) {
        this.payCheckResultListener = payCheckResultListener;
        checkPayResult(orderId, payType);
    }

    private void checkPayResult(String orderId, String payType) {
        // With a blank orderId the method returns silently and no callback ever fires.
        if (StringUtils.isNotBlank(orderId)) {
            // The request starts from AppTools' default parameters, then adds orderId and payType,
            // which may be null.
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("orderId", orderId);
            params.put("payType", payType);
            apiService.orderPayStatusQuery(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(null) {
                @Override
                public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                    // Code 0 is the server's success code; the body is read without a null check.
                    if (response.body().code == 0) {
                        JSONObject checkResult = response.body().data;
                        LogUtil.e(TAG, "onSuc: >>>>>>>>>>>>>>>>>>>>>>>>>>>>" + checkResult.toJSONString(), null);
                        // Success needs both keys present and equal integer amounts. For example,
                        // totalAmount 100 with receiptAmount 100 succeeds, while 50 reaches the
                        // final branch as an incomplete-amount failure; a missing key also lands
                        // there.
                        if(checkResult.containsKey("totalAmount") && checkResult.containsKey("receiptAmount")
                                && checkResult.getIntValue("receiptAmount") == checkResult.getIntValue("totalAmount")){
                            if (PayCheck.this.payCheckResultListener != null) {
                                PayCheck.this.payCheckResultListener.checkPaySuccess();
                            }
                        }else if(checkResult.containsKey("totalAmount") && checkResult.containsKey("receiptAmount")
                                && checkResult.getIntValue("receiptAmount") == checkResult.getIntValue("totalAmount")){
                            if (PayCheck.this.payCheckResultListener != null) {
                                PayCheck.this.payCheckResultListener.checkPayFail("支付失败");
                            }
                        } else {
                            // Logs whether each key is present and whether the amounts differ,
                            // then reports the failure.
                            LogUtil.e(TAG, "onSuc: >>>>>>>>>>>>>>>>>>>>>>>>>>>>" + checkResult.containsKey("totalAmount"), null);
                            LogUtil.e(TAG, "onSuc: >>>>>>>>>>>>>>>>>>>>>>>>>>>>" + checkResult.containsKey("receiptAmount"), null);
                            LogUtil.e(TAG, "onSuc: >>>>>>>>>>>>>>>>>>>>>>>>>>>>" + (checkResult.getIntValue("receiptAmount")!=checkResult.getIntValue("totalAmount")), null);
                            if (PayCheck.this.payCheckResultListener != null) {
                                PayCheck.this.payCheckResultListener.checkPayFail("支付失败：支付金额不全");
                            }
                        }
                    } else {
                        if (PayCheck.this.payCheckResultListener != null) {
                            // For a non-zero code, the server's message is appended to the failure
                            // prefix.
                            PayCheck.this.payCheckResultListener.checkPayFail("支付失败：" + response.body().message);
                        }
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if (PayCheck.this.payCheckResultListener != null) {
                        PayCheck.this.payCheckResultListener.checkPayFail("支付失败：" + message);
                    }
                }
            });
        }
    }

    /**
     * 清除支付信息
     */
    public static void clearPayInfo() {
        ACacheUtils.clearParam(BaseConstant.CACHE_PAY_ORDER_ID);
        ACacheUtils.clearParam(BaseConstant.PAY_TYPE);
    }

    /**
     * Each response path here ends in at most one of these calls, and none when no listener is
     * set.
     */
    public interface PayCheckResultListener {

        /**
         * 支付结果检查成功
         */
        void checkPaySuccess();

        /**
         * 支付结果检查失败
         *
         * @param message 失败信息
         */
        void checkPayFail(String message);
    }

}
