/*
 * Envelope pairing a numeric code and message with a typed payload.
 */
package com.velbefen.product.newk.base.model;

/**
 * Retrofit应用接口返回数据的基础类
 */
public class BaseCallModel<T> {
    public int code;
    public T data;
    public String message;
}
