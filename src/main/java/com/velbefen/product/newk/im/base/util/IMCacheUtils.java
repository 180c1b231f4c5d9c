/*
 * Keeps IM notification and preference settings in the app's ACache, with one static setter and
 * getter per key. Setters write straight to the cache returned by ACacheUtils. Most getters read
 * through ACacheUtils.getParam with a default and convert the result via its string form. One
 * notification config is also held in a static field in memory, separate from the cached copy.
 */
package com.velbefen.product.newk.im.base.util;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.utils.ACache;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.IMConstant;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * IMCache工具类
 */
public class IMCacheUtils {
    /**
     * Lives only in memory for the process lifetime; setNotificationConfig and
     * getNotificationConfigForCache use it, and it is never written to or read from ACache.
     */
    private static StatusBarNotificationConfig notificationConfig = null; // 状态栏通知配置

    /**
     * Every write in this class goes through this accessor to the cache that ACacheUtils returns.
     */
    private static ACache getACache() {
        return ACacheUtils.getACache();
    }

    /****************************** IM SDK选项 *****************************/

    // 设置通知栏配置
    public static void setNotificationConfig(StatusBarNotificationConfig notification) {
        // Only replaces the static field; persisting the config requires saveNotificationConfig.
        notificationConfig = notification;
    }

    /**
     * Returns the in-memory config, or null when setNotificationConfig has not been called or was
     * given null.
     */
    public static StatusBarNotificationConfig getNotificationConfigForCache() {
        return notificationConfig;
    }

    // 保存通知栏配置
    public static void saveNotificationConfig(final StatusBarNotificationConfig config) {
        // Stores the config as an object under its cache key; getNotificationConfig reads it back.
        getACache().put(IMConstant.CACHE_IM_NOTIFICATION_CONFIG, config);
    }

    // 获取通知栏配置
    public static StatusBarNotificationConfig getNotificationConfig() {
        Object object = getACache().getAsObject(IMConstant.CACHE_IM_NOTIFICATION_CONFIG);
        // Null means nothing is cached under the key; a non-null value of another type would fail
        // the cast with ClassCastException.
        if (object != null) {
            return (StatusBarNotificationConfig) object;
        }

        return null;
    }

    // 设置状态订阅时间
    public static void setOnlineStateSubsTime(long time) {
        getACache().put(IMConstant.CACHE_IM_KEY_SUBSCRIBE_TIME, time);
    }

    // 获取状态订阅时间
    public static long getOnlineStateSubsTime() {
        // The default passed is an Integer 0 while setOnlineStateSubsTime stores a long;
        // converting through toString lets either type parse, e.g. a stored 1500 becomes "1500"
        // and then 1500L.
        Integer defaultValue = 0;
        Object imTime = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_SUBSCRIBE_TIME, defaultValue);

        // Throws NumberFormatException if the stored value's text is not a valid long.
        return Long.parseLong(imTime.toString());
    }

    // 设置耳机模式
    public static void setEarPhoneModeEnable(boolean earPhoneModeEnable) {
        getACache().put(IMConstant.CACHE_IM_KEY_EARPHONE_MODE, earPhoneModeEnable);
    }

    // 获取耳机模式；默认开启
    public static boolean isEarPhoneModeEnable() {
        // true is passed to getParam as the default for this flag.
        Boolean defaultValue = true;
        Object earphoneToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_EARPHONE_MODE, defaultValue);

        // parseBoolean yields true only for the text "true", ignoring case, so any other stored
        // text reads as false.
        return Boolean.parseBoolean(earphoneToggle.toString());
    }

    /****************************** IM 设置选项 *****************************/

    // 设置免打扰开关
    public static void setDownTimeToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_DOWNTIME_TOGGLE, toggle);
    }

    // 获取免打扰开关
    public static boolean getDownTimeToggle() {
        // Same pattern as isEarPhoneModeEnable: getParam gets true as the default, and its result
        // is parsed from text with parseBoolean.
        Boolean defaultValue = true;
        Object downTimeToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_DOWNTIME_TOGGLE, defaultValue);

        return Boolean.parseBoolean(downTimeToggle.toString());
    }

    // 设置消息忽略开关
    public static void setMsgIgnore(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_MSG_IGNORE, toggle);
    }

    // 获取消息忽略开关
    public static boolean getMsgIgnore() {
        Boolean defaultValue = true;
        Object downTimeMsgToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_MSG_IGNORE, defaultValue);

        return Boolean.parseBoolean(downTimeMsgToggle.toString());
    }

    // 设置某一通知类型推送
    public static void setNotificationToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_SB_NOTIFY_TOGGLE, toggle);
    }

    // 获取某一通知类型推送
    public static boolean getNotificationToggle() {
        Boolean defaultValue = true;
        Object statusBarNotifyToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_SB_NOTIFY_TOGGLE, defaultValue);

        return Boolean.parseBoolean(statusBarNotifyToggle.toString());
    }

    // 设置响铃开关
    public static void setRingToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_RING_TOGGLE, toggle);
    }

    // 获取响铃开关
    public static boolean getRingToggle() {
        Boolean defaultValue = true;
        Object ringToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_RING_TOGGLE, defaultValue);

        return Boolean.parseBoolean(ringToggle.toString());
    }

    // 设置闪灯开关
    public static void setLedToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_LED_TOGGLE, toggle);
    }

    // 获取闪灯开关
    public static boolean getLedToggle() {
        Boolean defaultValue = true;
        Object ledToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_LED_TOGGLE, defaultValue);

        return Boolean.parseBoolean(ledToggle.toString());
    }

    // 获取通知栏是否显示详情
    public static boolean getNoticeContentToggle() {
        Boolean defaultValue = true;
        Object noticeContentToggle = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_NOTICE_CONTENT_TOGGLE, defaultValue);

        return Boolean.parseBoolean(noticeContentToggle.toString());
    }

    // 设置通知栏是否显示详情
    public static void setNoticeContentToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_NOTICE_CONTENT_TOGGLE, toggle);
    }


    // 设置通知项是否折叠
    public static void setNotificationFoldedToggle(boolean toggle) {
        getACache().put(IMConstant.CACHE_IM_KEY_NOTIFICATION_FOLDED_TOGGLE, toggle);
    }

    // 获取通知项是否折叠
    public static boolean getNotificationFoldedToggle() {
        Boolean defaultValue = true;
        Object notificationFolded = ACacheUtils.getParam(IMConstant.CACHE_IM_KEY_NOTIFICATION_FOLDED_TOGGLE, defaultValue);

        return Boolean.parseBoolean(notificationFolded.toString());
    }

    // 设置客服服务账号
    public static void setCustomerServiceImId(String userIMID) {
        // Stored under a key from BaseConstant rather than IMConstant, unlike the other settings
        // in this class.
        getACache().put(BaseConstant.CACHE_IM_KEY_CUSTOMER_SERVICE_IM_ID, userIMID);
    }

    // 获取客服服务账号
    public static String getCustomerServiceImId() {
        // Read as a string directly from the cache, without a getParam default.
        String userToken = ACacheUtils.getACache().getAsString(BaseConstant.CACHE_IM_KEY_CUSTOMER_SERVICE_IM_ID);
        if (StringUtils.isBlank(userToken))
            userToken = "";
        return userToken;
    }
}
