// Stand-in for the NetEase IM SDK's UserInfoProvider: the app tells the IM parts a user's name and avatar.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
    /**
     * Returns null when the user is not known yet.
     */
    UserInfo getUserInfo(String account);

    interface UserInfo {
        String getAccount();

        String getName();

        String getAvatar();
    }
}
