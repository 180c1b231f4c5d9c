// Stand-in for the NetEase IM SDK's TeamFieldEnum: the team fields an update notice can name.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name,
    ICON
}
