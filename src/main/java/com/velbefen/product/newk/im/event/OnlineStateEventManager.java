/*
 * Holds an on/off flag for online state; init turns it on and stores the subscription time.
 * isOnline answers only for the current account, from the SDK login status, and returns null for
 * everyone else or before init.
 */
package com.velbefen.product.newk.im.event;

import com.velbefen.product.newk.im.base.util.IMCacheUtils;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/**
 * 在线状态：记录订阅时间；当前账号按登录状态判断，其他账号的状态需云信事件服务推送，未收到时为未知
 */
public class OnlineStateEventManager {
    private static boolean enable = false;

    public static void init() {
        enable = true;
        IMCacheUtils.setOnlineStateSubsTime(System.currentTimeMillis());
    }

    /**
     * 账号在线返回 true，离线返回 false，未知返回 null
     */
    public static Boolean isOnline(String account) {
        if (!enable || account == null) {
            return null;
        }
        if (account.equals(NimUIKit.getAccount())) {
            // Only LOGINED counts as online; any other status, such as connecting, reports false.
            return NIMClient.getStatus() == StatusCode.LOGINED;
        }
        return null;
    }
}
