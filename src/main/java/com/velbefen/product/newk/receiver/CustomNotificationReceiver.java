/*
 * Handles the broadcast that carries an instant-messaging custom notification. It accepts only
 * this app's own action, reads the CustomNotification extra and parses its content as JSON. When
 * that JSON has a bizType key, it either shows the notification at once through
 * CustomNotificationUtil or queues it in Constant.CUSTOM_NOTIFICATION_LIST while
 * Constant.SYSTEM_STARTED is false.
 */
package com.velbefen.product.newk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.helper.NotificationHelper;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class CustomNotificationReceiver extends BroadcastReceiver {
    private static String TAG = CustomNotificationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Prefixing the package name keeps broadcasts meant for other apps with the same suffix
        // from matching.
        String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (action.equals(intent.getAction())) {
            // The cast throws ClassCastException if the extra is some other Serializable; a
            // missing extra gives null, which the check below skips.
            CustomNotification customNotification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            boolean nativeNotify = false;

            NotificationHelper notificationHelper = new NotificationHelper(context);
            if (customNotification != null && StringUtils.isNotBlank(customNotification.getContent())) {
                JSONObject customNotificationObj = JSONObject.parseObject(customNotification.getContent());
                // Content without a bizType key is neither shown nor queued, though it still
                // reaches the logging below.
                if (customNotificationObj.containsKey("bizType")) {
                    nativeNotify = true;
                    if (Constant.SYSTEM_STARTED) {
                        CustomNotificationUtil.sendNotification(notificationHelper, customNotificationObj);
                    } else {
                        // Keep it until the app has started
                        Constant.CUSTOM_NOTIFICATION_LIST.add(customNotificationObj);
                    }
                }
            }
            LogUtil.e(TAG, "onReceive: ===============================", null);
            LogUtil.e(TAG, "onReceive: " + JSONObject.toJSONString(customNotification), null);
            LogUtil.e(TAG, "onReceive: ===============================", null);
        }
    }
}
