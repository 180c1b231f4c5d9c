// Stand-in for the NetEase IM SDK's StatusCode: the IM sign-in state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
