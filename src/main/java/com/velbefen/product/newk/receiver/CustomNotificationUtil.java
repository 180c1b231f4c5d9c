/*
 * Turns a parsed custom notification into a system notification. bizType picks a Constant
 * category, and the text plus a payload go to NotificationHelper.activeCallingNotification, with
 * its first flag set to true in every branch. bizType 100 also records the circle message in
 * shared Constant state and prompts MainActivity if an instance exists. Any other bizType value
 * falls to the default category.
 */
package com.velbefen.product.newk.receiver;

import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.helper.NotificationHelper;
import com.velbefen.product.newk.model.CircleNotifyMsg;
import com.velbefen.product.newk.ui.MainActivity;
import com.alibaba.fastjson.JSONObject;

public class CustomNotificationUtil {
    public static void sendNotification(NotificationHelper notificationHelper, JSONObject customNotificationObj){
        // getInteger returns a boxed Integer that == unboxes, so a bizType key holding null throws
        // NullPointerException. For example, bizType 2 reaches the ACTIVITY_START branch with
        // bizData.dataId as the payload.
        if (customNotificationObj.getInteger("bizType") == 1) {
            // These branches dereference getJSONObject("bizData") directly, so they need bizData
            // to be present; the default branch instead passes the text "null" when it is absent.
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_ENROL, customNotificationObj.getJSONObject("bizData").getString("dataId"));
        } else if (customNotificationObj.getInteger("bizType") == 2) {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_START, customNotificationObj.getJSONObject("bizData").getString("dataId"));
        } else if (customNotificationObj.getInteger("bizType") == 3) {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_CANCEL, customNotificationObj.getJSONObject("bizData").getString("dataId"));
        } else if (customNotificationObj.getInteger("bizType") == 10) {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_SIGN, customNotificationObj.getJSONObject("bizData").getString("dataId"));
        } else if (customNotificationObj.getInteger("bizType") == 20) {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_FEN_RUN, customNotificationObj.getJSONObject("bizData").getString("dataId"));
        } else if (customNotificationObj.getInteger("bizType") == 100) {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_CIRCLE_NEW_MSG, customNotificationObj.getJSONObject("bizData").toJSONString());

            // Remember the new circle message
            CircleNotifyMsg circleNotifyMsg = JSONObject.parseObject(customNotificationObj.getJSONObject("bizData").toJSONString(), CircleNotifyMsg.class);

            Constant.IS_NEW_CIRCLE_MSG = true;
            // Inserting at index 0 keeps the list newest first.
            Constant.NEW_CIRCLE_MSG_LIST.add(0, circleNotifyMsg);

            // Show the reminder if the main screen is up
            if (MainActivity.getInstance() != null) {
                // Without a live MainActivity, only the flag and the list record the message.
                MainActivity.getInstance().showNewCircleRemind();
            }
        } else {
            notificationHelper.activeCallingNotification(true, customNotificationObj.getString("text"), Constant.CUSTOMER_NOTIFICATION_TYPE_DEFAULT, JSONObject.toJSONString(customNotificationObj.getJSONObject("bizData")));
        }
    }
}
