// Stand-in for the NetEase IM SDK's ResponseCode: the answer codes the stand-in services give.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    // no answer from the IM server (it can't be reached)
    public static final int RES_ETIMEOUT = 408;
    public static final int RES_EXCEPTION = 1000;
}
