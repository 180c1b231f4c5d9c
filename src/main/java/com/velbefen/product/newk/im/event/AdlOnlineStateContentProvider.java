/*
 * Maps the state from OnlineStateEventManager to a label. An unknown state gives an empty string,
 * so nothing is shown; this is the case before init and for any account but the current one.
 */
package com.velbefen.product.newk.im.event;

import com.velbefen.product.newk.im.uinfo.OnlineStateContentProvider;

/**
 * 在线状态显示文案；状态未知时不显示
 */
public class AdlOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        Boolean online = OnlineStateEventManager.isOnline(account);
        if (online == null) {
            return "";
        }
        return online ? "在线" : "离线";
    }

    @Override
    public String getDetailDisplay(String account) {
        Boolean online = OnlineStateEventManager.isOnline(account);
        if (online == null) {
            return "";
        }
        return online ? "手机在线" : "离线";
    }
}
