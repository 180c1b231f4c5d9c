// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how a new IM message is shown in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    // activity opened by a tap on the notification
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    public String notificationSound;
    public boolean ring = true;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean hideContent = false;
    // one notification for all sessions when true, one per session otherwise
    public boolean notificationFolded = true;
}
