package com.velbefen.product.newk.im.contact;

import android.content.Context;

/**
 * 联系人列表页面项事件监听接口，定制化处理联系人显示时该类型可以自行实现该接口并调用
 */
public interface ContactEventListener {
    // 点击事件回调,第二个参数是用户帐号
    void onItemClick(Context context, String account);

    // 长按事件回调
    void onItemLongClick(Context context, String account);

    // 点击头像
    void onAvatarClick(Context context, String account);
}
