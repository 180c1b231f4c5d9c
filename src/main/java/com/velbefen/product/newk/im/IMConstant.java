/*
 * Holds the string keys, per the note below, that IM notification and sound settings are cached
 * under. The fields are public static but not final, so any code can reassign them.
 */
package com.velbefen.product.newk.im;

/**
 * 与常量Cache相关的类
 *
 */
public class IMConstant {

    // save in cache
    public static String CACHE_IM_NOTIFICATION_CONFIG = "notificationConfig";
    public static String CACHE_IM_KEY_SUBSCRIBE_TIME = "KEY_SUBSCRIBE_TIME";
    public static String CACHE_IM_KEY_EARPHONE_MODE = "KEY_EARPHONE_MODE";
    /**
     * Key values mix upper-case and lower-case styles, so each must be used exactly as written to
     * find entries already saved.
     */
    public static String CACHE_IM_KEY_DOWNTIME_TOGGLE = "down_time_toggle";
    public static String CACHE_IM_KEY_MSG_IGNORE = "KEY_MSG_IGNORE";
    public static String CACHE_IM_KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    public static String CACHE_IM_KEY_RING_TOGGLE = "KEY_RING_TOGGLE";
    public static String CACHE_IM_KEY_LED_TOGGLE = "KEY_LED_TOGGLE";
    public static String CACHE_IM_KEY_NOTICE_CONTENT_TOGGLE = "KEY_NOTICE_CONTENT_TOGGLE";
    public static String CACHE_IM_KEY_NOTIFICATION_FOLDED_TOGGLE = "KEY_NOTIFICATION_FOLDED";

}
