// Stand-in for the NetEase IM SDK's MessageBuilder: makes a text message for a session.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage message = new IMMessage(sessionId, sessionType);
        LoginInfo loginInfo = NIMClient.getService(AuthService.class).getLoginInfo();
        message.setFromAccount(loginInfo != null ? loginInfo.getAccount() : null);
        message.setContent(text);
        return message;
    }
}
