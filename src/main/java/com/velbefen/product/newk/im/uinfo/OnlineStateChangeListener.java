/*
 * Callback that receives the set of accounts whose online state changed.
 */
package com.velbefen.product.newk.im.uinfo;

import java.util.Set;

public interface OnlineStateChangeListener {
    /**
     * 一般用户在线状态发生变化时的回调
     */
    void onlineStateChange(Set<String> accounts);
}
