/*
 * Turns the end of a login into a move to the main screen, logging into the NIM instant-messaging
 * service first when asked. The listener from getOnLoginDownListener routes on its isImLogin flag:
 * true goes through toImLogin, false goes straight to toMain. Every IM outcome, whether success,
 * failure or exception, also ends in toMain. toMain applies the notification settings before it
 * starts MainActivity, so those settings are in force whichever way login ended.
 */
package com.velbefen.product.newk.common;

import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.im.base.util.IMCacheUtils;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.ui.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AppCallBack {


    /**
     * 登录异步回调监听器
     */
    public static AppListener.OnLoginDownListener getOnLoginDownListener(){
        // Each call builds a new listener with no state of its own; the token is used only when
        // isImLogin is true.
        AppListener.OnLoginDownListener onLoginDownListener = new AppListener.OnLoginDownListener() {
            @Override
            public void onLoginDown(String token,boolean isImLogin) {
                if(isImLogin){
                    toImLogin(token);
                }else {
                    toMain();
                }

            }
        };
        return onLoginDownListener;
    }

    /**
     * im登录
     * @param token  用户密钥
     */
    private static void toImLogin(String token){
        // Concatenating with an empty string turns the cached user id into the String account that
        // LoginInfo takes, paired with the token given to the listener.
        String userId = ACacheUtils.getUserId()+"";
        LoginInfo loginInfo = new LoginInfo(userId,token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The token and account saved here come from the LoginInfo that NIM hands back,
                // not from the values sent. NimUIKit learns the account before the main screen
                // opens.
                ACacheUtils.setUserToken(param.getToken());
                ACacheUtils.setUserAccount(param.getAccount());
                NimUIKit.setAccount(param.getAccount());
                toMain(); // 登录成功，跳转至主窗口
            }

            @Override
            public void onFailed(int code) {
                toMain(); // 登录失败，跳转至主窗口
            }

            @Override
            public void onException(Throwable exception) {
                toMain(); // 登录错误，跳转至主窗口
            }
        };
        NimUIKit.doLogin(loginInfo,callback);
    }


    /**
     * 跳转至主页
     */
    public static void toMain() {
        // Notification settings are applied before MainActivity starts, so the main screen opens
        // with the cached toggle and status-bar config already in effect.
        initNotificationConfig();
        MainActivity.startActivity(AppUtils.getContext(), true);
    }

    /**
     * 初始化通知栏配置
     */
    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(IMCacheUtils.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = IMCacheUtils.getNotificationConfigForCache();
        // A null cache means no config has been saved yet. The default from getNotificationConfig
        // is then stored, so later calls read it from the cache.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = IMCacheUtils.getNotificationConfig();
            IMCacheUtils.setNotificationConfig(statusBarNotificationConfig);
        }

        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);


    }
}
