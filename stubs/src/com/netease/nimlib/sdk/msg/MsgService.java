// Stand-in for the NetEase IM SDK's MsgService: local message store, incoming-message filter and status bar notices (the IM cloud is not rebuilt, so nothing is delivered).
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
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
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

    private IMMessageFilter messageFilter;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void registerIMMessageFilter(IMMessageFilter filter) {
        messageFilter = filter;
    }

    /**
     * The message is kept in the local history. The IM server that would deliver it can't be
     * reached, so it ends as failed and the request times out (408).
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (!resend) {
            messages.add(message);
        }
        message.setStatus(MsgStatusEnum.fail);
        return InvocationFuture.failed(ResponseCode.RES_ETIMEOUT);
    }

    public List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), sessionId)) {
                list.add(message);
            }
        }
        return list;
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
        messages.add(message);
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
