/*
 * Keeps IM state in static fields shared across the process: the application context, the
 * logged-in account, the user info provider and the location, contact and online-state hooks. init
 * must run first, since getContext and getUserInfoProvider return null until it does, and it also
 * registers the friend cache observers. doLogin wraps the SDK login so that the account is
 * recorded before the caller's success callback runs, while failures pass straight through. Each
 * hook setter replaces the earlier value, and each hook getter returns null until one is set.
 */
package com.velbefen.product.newk.im.uinfo;

import android.content.Context;

import com.velbefen.product.newk.im.cache.FriendDataCache;
import com.velbefen.product.newk.im.contact.ContactEventListener;
import com.velbefen.product.newk.im.custom.DefaultUserInfoProvider;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.im.session.location.NimLocationProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * IM 组件入口：保存当前账号、用户资料提供者与各类定制监听，负责登录与打开会话
 */
public class NimUIKit {
    private static Context context;
    private static String account;
    private static DefaultUserInfoProvider userInfoProvider;
    private static NimLocationProvider locationProvider;
    private static ContactEventListener contactEventListener;
    private static OnlineStateContentProvider onlineStateContentProvider;

    public static void init(Context ctx) {
        // A static field holding an Activity would keep that screen from being garbage collected,
        // so the application context is preferred; the raw ctx is kept only when
        // getApplicationContext gives null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Built from the stored context; a second init call creates and keeps a new provider.
        userInfoProvider = new DefaultUserInfoProvider(context);
        // 好友资料缓存随 SDK 的好友变更通知更新
        FriendDataCache.getInstance().registerObservers(true);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 登录云信；成功后记下账号，再交给调用方的回调
     */
    public static void doLogin(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Because the account is recorded first, getAccount already returns the new
                // account inside the caller's onSuccess.
                setAccount(param.getAccount());
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // On failure or exception the account keeps its earlier value, which may be null.
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    /**
     * doLogin calls this on success; calling it directly changes the account without any login,
     * and passing null clears it.
     */
    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    public static DefaultUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setLocationProvider(NimLocationProvider provider) {
        locationProvider = provider;
    }

    public static NimLocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    /**
     * 打开群聊会话
     */
    public static void startTeamSession(Context context, String teamId) {
        // The caller's context is passed on, not the one stored by init.
        SessionHelper.startTeamSession(context, teamId);
    }
}
