/*
 * Posts and cancels status-bar alerts for the app's own notice types. Each call derives one id
 * from the type, and also from the data unless folding is on. That id serves as both the
 * notification id and the PendingIntent request code. Tapping an alert opens MainActivity with the
 * type and data as extras. Stored toggles decide whether the alert appears and whether it uses
 * sound and lights.
 */
package com.velbefen.product.newk.im.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.im.base.util.IMCacheUtils;
import com.velbefen.product.newk.ui.MainActivity;

/**
 * 应用自定义通知（活动报名、开始、签到、分润、圈子新消息...）的状态栏提醒；点击打开主页并带上通知类型与数据
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "app_custom_notification";

    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // The application context is kept so that the helper does not hold an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @param active true 显示提醒，false 取消这条提醒
     * @param text   提醒文字
     * @param type   通知类型（Constant.CUSTOMER_NOTIFICATION_TYPE_*）
     * @param data   通知数据（数据 id 或 JSON）
     */
    public void activeCallingNotification(boolean active, String text, int type, String data) {
        // 折叠时同一类型只保留最新一条
        int notifyId = IMCacheUtils.getNotificationFoldedToggle() ? type : (type + "/" + data).hashCode();
        // With type 5 and data "42", folding gives id 5 for every notice of that type; otherwise
        // the id is "5/42".hashCode(). Cancelling uses the same formula, so it only removes an
        // alert when the type, data and fold setting all match. The master toggle does not block
        // cancelling.
        if (!active) {
            notificationManager.cancel(notifyId);
            return;
        }
        // 通知总开关关闭时不提醒
        if (!IMCacheUtils.getNotificationToggle()) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE, type);
        intent.putExtra(BaseConstant.CUSTOMER_NOTIFICATION_DATA, data);
        // Using the id as the request code keeps each alert's extras separate. FLAG_UPDATE_CURRENT
        // makes a repeat with the same id carry the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On Android 8 and later a notification needs a channel. Re-creating a channel that
            // already exists with the same id has no effect.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int defaults = 0;
        if (IMCacheUtils.getRingToggle()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setAutoCancel(true);
        if (IMCacheUtils.getLedToggle()) {
            // Green light, on for 1000 ms and off for 1500 ms.
            builder.setLights(Color.GREEN, 1000, 1500);
        }
        notificationManager.notify(notifyId, builder.build());
    }
}
