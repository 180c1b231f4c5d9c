// Stand-in for the NetEase IM SDK's MessageNotifierCustomization: lets the app word the status bar notice of a message (null keeps the default text).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
