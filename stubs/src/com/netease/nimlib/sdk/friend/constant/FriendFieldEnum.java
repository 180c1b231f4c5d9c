// Stand-in for the NetEase IM SDK's FriendFieldEnum: the friend fields that can be changed.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
