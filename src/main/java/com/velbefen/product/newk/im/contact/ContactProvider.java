package com.velbefen.product.newk.im.contact;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.List;

/**
 * 调用kit提供内部或第三方访问联系人数据接口
 */
public interface ContactProvider {
    /**
     * 获取已添加好友的用户资料列表
     */
    List<UserInfoProvider.UserInfo> getUserInfoOfMyFriends();

    /**
     * 获取用户名称显示
     */
    String getUserDisplayName(String account);

    /**
     * 获取已添加好友的数量
     */
    int getMyFriendsCount();
}
