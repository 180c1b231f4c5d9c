/*
 * Retrofit callback that sorts replies first by HTTP status and then by the numeric code in a
 * BaseCallModel body. Successes go to onSuc, errors to onFail, and login or upgrade codes to the
 * attached activity. Subclasses override onSuc and onFail, and onFinish hides the activity's
 * loading view once per call, with the inResponse flag keeping a non-200 reply from triggering it
 * twice.
 */
package com.velbefen.product.newk.base.common.retrofit;

import android.widget.Toast;

import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.BaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.alibaba.fastjson.JSON;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * <b>功能描述：</b> 接口回调
 */
public class AdlCallback<T extends BaseCallModel> implements Callback<T> {
    private String Tag = AdlCallback.class.getName();
    BaseActivity baseActivity;
    /**
     * It is true only while onResponse runs, so an onFailure call made from inside it leaves
     * onFinish to the finally block of onResponse.
     */
    private boolean inResponse;

    public AdlCallback() {

    }

    public AdlCallback(BaseActivity activity) {
        baseActivity = activity;
    }

    /**
     * 接口调用结束
     *
     * @param call
     * @param response
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        inResponse = true;
        try {
            LogUtil.i(Tag, "onResponse: " + JSON.toJSONString(response));
            // A non-200 status is routed to onFailure, so it gets the same generic network message
            // as a transport error.
            if (response.raw().code() == HttpURLConnection.HTTP_OK) {
                // Body code 0 goes to onSuc, and code 1 or any unlisted code goes to onFail with
                // the server message. Codes 10 to 12 go to activity hooks that run only when an
                // activity was given, so code 10 with no activity does nothing beyond onFinish.
                if (response.body().code == 0) {// 接口调用成功
                    LogUtil.i(Tag, "onResponse Body: "
                            + JSON.toJSONString(response.body()));
                    onSuc(response);
                } else if (response.body().code == 1) {
                    onFail(response.body().code, response.body().message);
                } else if (response.body().code == 10) {// 未登录
                    if (baseActivity != null) {
                        baseActivity.needLogin();
                    }
                } else if (response.body().code == 11) {// 强制升级
                    if (baseActivity != null) {
                        baseActivity.mustUpgrade();
                    }
                } else if (response.body().code == 12) {// 不强制升级
                    if (baseActivity != null) {
                        baseActivity.needUpgrade();
                    }
                } else {
                    onFail(response.body().code, response.body().message);
                }
            } else {
                onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            }
        } catch (Exception ex) {
            // Any exception here, such as one from a null body, is only printed, and the finally
            // block still clears the flag and calls onFinish.
            ex.printStackTrace();
        } finally {
            inResponse = false;
            onFinish();
        }
    }

    /**
     * 接口调用异常
     *
     * @param call
     * @param t
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {

        } else if (t instanceof RuntimeException) {

        }
        t.printStackTrace();
        // Every failure, whatever its type, reports code 1200 with one fixed message.
        onFail(1200, "网络不稳定，请稍后再试");
        if (!inResponse) {
            onFinish();
        }
    }

    /**
     * 接口调用成功
     *
     * @param response
     */
    public void onSuc(Response<T> response) {
    }

    /**
     * 接口调用失败
     */
    public void onFail(int code, String message) {
        if (StringUtils.isNotBlank(message)) {
            Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(AppUtils.getContext(), "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 结束HTTP请求
     */
    public void onFinish() {
        // Runs after every outcome of onResponse from its finally block; onFailure calls it only
        // when Retrofit invokes onFailure directly.
        if (baseActivity != null) {
            baseActivity.hideLoading();
        }
    }
}
