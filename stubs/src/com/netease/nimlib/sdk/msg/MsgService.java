// Stand-in for the NetEase IM SDK's MsgService: a small replacement of the IM server's message history (sent messages are accepted and kept per conversation across sign-ins), incoming-message filter and status bar notices.
package com.netease.nimlib.sdk.msg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.List;

public class MsgService {
    private static final String CHANNEL_ID = "nim_message_channel";
    private static final int FOLDED_NOTIFY_ID = 0x4e494d;

    /**
     * The IM server's history: every message it accepted, in order, outliving sign-outs and app processes. A P2P
     * message is kept as its sender sent it (session id = the receiver).
     */
    private static final List<IMMessage> serverHistory = new ArrayList<>();

    private IMMessageFilter messageFilter;
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void registerIMMessageFilter(IMMessageFilter filter) {
        messageFilter = filter;
    }

    /** The IM server accepts the message: it is kept in the conversation's history and counts as sent. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.success);
        if (!serverHistory.contains(message)) {
            serverHistory.add(message);
        }
        return InvocationFuture.success(null);
    }

    /**
     * The signed-in account's history of a conversation: a team's messages, or the P2P messages between this
     * account and sessionId, each seen from this account (session id = the other side).
     */
    public List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType) {
        String me = account();
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : serverHistory) {
            if (message.getSessionType() != sessionType) {
                continue;
            }
            if (TextUtils.equals(message.getSessionId(), sessionId)
                    && (sessionType == SessionTypeEnum.Team || TextUtils.equals(message.getFromAccount(), me))) {
                list.add(message);
            } else if (sessionType == SessionTypeEnum.P2P && TextUtils.equals(message.getSessionId(), me)
                    && TextUtils.equals(message.getFromAccount(), sessionId)) {
                list.add(copy(message, sessionId));
            }
        }
        return list;
    }

    private static String account() {
        LoginInfo loginInfo = NIMClient.getService(AuthService.class).getLoginInfo();
        return loginInfo != null ? loginInfo.getAccount() : null;
    }

    private static IMMessage copy(IMMessage message, String sessionId) {
        IMMessage copy = new IMMessage(sessionId, message.getSessionType());
        copy.setFromAccount(message.getFromAccount());
        copy.setContent(message.getContent());
        copy.setAttachment(message.getAttachment());
        copy.setStatus(message.getStatus());
        return copy;
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            if (!receiveObservers.contains(observer)) {
                receiveObservers.add(observer);
            }
        } else {
            receiveObservers.remove(observer);
        }
    }

    /**
     * A message arriving from the IM server. Nothing in the app can reach that server, so only a
     * test's own call plays it. Returns false when the registered filter drops it.
     */
    public boolean receiveFromServer(IMMessage message) {
        if (messageFilter != null && messageFilter.shouldIgnore(message)) {
            return false;
        }
        message.setStatus(MsgStatusEnum.success);
        // The server kept it as its sender sent it: a P2P message to the account signed in here.
        serverHistory.add(message.getSessionType() == SessionTypeEnum.P2P ? copy(message, account()) : message);
        List<IMMessage> received = new ArrayList<>();
        received.add(message);
        for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
            observer.onEvent(received);
        }
        notifyStatusBar(message);
        return true;
    }

    /**
     * An app-defined notice from the IM server (the app's own server sends these through it).
     * Nothing in the app can reach that server, so only a test's own call plays it. The SDK hands
     * it to the app by the broadcast "<package>.ACTION.RECEIVE_CUSTOM_NOTIFICATION", which only
     * receivers guarded by the app's RECEIVE_MSG permission get.
     */
    public void receiveCustomNotificationFromServer(CustomNotification notification) {
        Context context = NIMClient.getContext();
        Intent intent = new Intent(context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.RECEIVE_MSG");
    }

    private void notifyStatusBar(IMMessage message) {
        Context context = NIMClient.getContext();
        SDKOptions options = NIMClient.getOptions();
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (context == null || config == null || !NIMClient.isNotificationEnabled()) {
            return;
        }
        NimStrings strings = NIMClient.getStrings();
        String nick = message.getFromAccount();
        UserInfoProvider.UserInfo userInfo = options.userInfoProvider != null
                ? options.userInfoProvider.getUserInfo(message.getFromAccount()) : null;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            nick = userInfo.getName();
        }
        String content = null;
        String ticker = null;
        if (options.messageNotifierCustomization != null) {
            content = options.messageNotifierCustomization.makeNotifyContent(nick, message);
            ticker = options.messageNotifierCustomization.makeTicker(nick, message);
        }
        if (content == null) {
            if (config.hideContent) {
                content = strings.status_bar_hidden_message_content;
            } else if (message.getAttachment() != null) {
                content = strings.status_bar_notification_message;
            } else {
                content = message.getContent();
            }
        }
        if (ticker == null) {
            ticker = strings.status_bar_ticker_text;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(nick)
                .setContentText(content)
                .setTicker(ticker)
                .setColor(config.notificationColor)
                .setAutoCancel(true);
        if (config.ledARGB != -1) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        if (config.ring && !TextUtils.isEmpty(config.notificationSound)) {
            builder.setSound(Uri.parse(config.notificationSound));
        }
        if (config.notificationEntrance != null) {
            Intent intent = new Intent(context, config.notificationEntrance);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int notifyId = config.notificationFolded ? FOLDED_NOTIFY_ID : (message.getSessionType() + "/" + message.getSessionId()).hashCode();
        manager.notify(notifyId, builder.build());
    }
}
