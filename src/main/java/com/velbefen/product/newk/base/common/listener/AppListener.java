/*
 * Static slots for one login-result callback and one class reference, shared app-wide and replaced
 * by each assignment.
 */
package com.velbefen.product.newk.base.common.listener;

public class AppListener {
    //登陆监听
    public static OnLoginDownListener onLoginDownListener = null;
    //需要登录的类
    public static Class<?> loginClass = null;
    //登陆监听接口
    public interface OnLoginDownListener {
        //登陆成功回调
        void onLoginDown(String token, boolean isSuc);
    }
}
