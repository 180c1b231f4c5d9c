// Stand-in for the NetEase IM SDK's InvocationFuture: delivers a request's answer to its callback on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private final boolean success;
    private final int code;
    private final T result;

    private InvocationFuture(boolean success, int code, T result) {
        this.success = success;
        this.code = code;
        this.result = result;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<T>(true, ResponseCode.RES_SUCCESS, result);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<T>(false, code, null);
    }

    /**
     * The answer is fixed at creation and onException is never called, unlike the SDK, where a
     * request can also end in an exception.
     */
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
