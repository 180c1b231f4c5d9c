/*
 * Opens chat screens and holds the handler for taps on a message sender. getAvatarClickListener
 * returns null until init has run, and SessionActivity then leaves sender names unclickable.
 */
package com.velbefen.product.newk.im.session;

import android.content.Context;

import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话窗口的定制与打开
 */
public class SessionHelper {

    /**
     * 会话窗口内点击发送者头像时的处理
     */
    public interface SessionAvatarClickListener {
        void onAvatarClicked(Context context, String account);
    }

    private static SessionAvatarClickListener avatarClickListener;

    public static void init() {
        // 点击消息发送者：打开其资料页
        avatarClickListener = new SessionAvatarClickListener() {
            @Override
            public void onAvatarClicked(Context context, String account) {
                UserProfileActivity.start(context, account);
            }
        };
    }

    public static SessionAvatarClickListener getAvatarClickListener() {
        return avatarClickListener;
    }

    public static void startP2PSession(Context context, String account) {
        // Both start methods differ only in the session type they pass. SessionActivity reads that
        // type back from its extras together with the id.
        SessionActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        SessionActivity.start(context, teamId, SessionTypeEnum.Team);
    }
}
