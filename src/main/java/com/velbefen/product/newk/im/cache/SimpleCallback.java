/*
 * Generic callback that reports a success flag together with a typed result.
 */
package com.velbefen.product.newk.im.cache;

/**
 * Activity/Fragment调用服务层方法时，实现此接口回调。
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
