/*
 * Picks the name to show for an account or team by trying sources in a fixed order and ending with
 * the id itself, so a lookup that finds no name returns what was passed in.
 */
package com.velbefen.product.newk.im.uinfo;

import android.text.TextUtils;

import com.velbefen.product.newk.im.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * 用户/群的显示名称
 */
public class UserInfoHelper {

    /**
     * 会话标题：单聊为好友备注、昵称或账号；群聊为群名称或群号
     */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            // A null team or an empty team name both fall back to the id, so an unnamed team shows
            // as its team id.
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : id;
        }
        return getUserDisplayName(id);
    }

    public static String getUserDisplayName(String account) {
        Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
        // A non-empty friend alias wins, even when the profile also has a name.
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        // The provider stays null until NimUIKit.init runs; before then only an alias or the raw
        // account can come back.
        if (NimUIKit.getUserInfoProvider() != null) {
            UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                return userInfo.getName();
            }
        }
        return account;
    }
}
