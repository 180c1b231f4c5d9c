// Stand-in for the NetEase IM SDK's AuthService: sign-in and sign-out kept in memory (the IM cloud that checks tokens is not rebuilt).
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    // wrong account or token
    public static final int RES_EPASSWORD = 302;

    private LoginInfo loginInfo;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(RES_EPASSWORD);
        }
        loginInfo = info;
        return InvocationFuture.success(info);
    }

    public void logout() {
        loginInfo = null;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
