/*
 * Sends tagged error, info, debug and warning messages, each prefixed by its level, either to the
 * Umeng social library's Log or to android.util.Log. The choice rests on isUMLog, which is
 * private, starts true and is not changed in this class. The Umeng path is therefore the one taken
 * everywhere except the Throwable overload of e.
 */
package com.velbefen.product.newk.base.utils;

import com.umeng.socialize.utils.Log;

/**
 * 日志工具类
 */

public class LogUtil {
    private static final boolean LOG_ENABLE = true;
    private static boolean isUMLog = true;

    public static void e(String tag, String message) {
        // A null literal here resolves to the Exception overload, the more specific one, so the
        // call follows isUMLog.
        e(tag, message, null);
    }

    public static void e(String tag, String message, Exception exception) {
        if (isUMLog) {
            if (exception == null) {
                Log.e(tag, "loge: " + message);
            } else {
                Log.e(tag, "loge: " + message, exception);
            }
        } else {
            if (exception == null) {
                android.util.Log.e(tag, "loge: " + message);
            } else {
                android.util.Log.e(tag, "loge: " + message, exception);
            }
        }
    }

    /**
     * This overload ignores isUMLog and always writes to android.util.Log.
     */
    public static void e(String tag, String message, Throwable exception) {
        if (exception == null) {
            android.util.Log.e(tag, "loge: " + message);
        } else {
            android.util.Log.e(tag, "loge: " + message, exception);
        }
    }

    public static void i(String tag, String message) {
        if (isUMLog) {
            Log.i(tag, "logi: " + message);
        } else {
            android.util.Log.i(tag, "logi: " + message);
        }
    }

    public static void d(String tag, String message) {
        if (isUMLog) {
            Log.d(tag, "logd: " + message);
        } else {
            android.util.Log.d(tag, "logd: " + message);
        }
    }

    /**
     * Logs the tag and message together in one debug line.
     */
    public static void m(String tag, String message) {
        if (isUMLog) {
            Log.d(tag, "logm() called with: tag = [" + tag + "], message = [" + message + "]");
        } else {
            android.util.Log.d(tag, "logm() called with: tag = [" + tag + "], message = [" + message + "]");
        }
    }

    public static void r(String tag, String message) {
        if (isUMLog) {
            // Writes a return-value trace at debug level, despite its loge prefix.
            Log.d(tag, "loge() returned: " + message);
        } else {
            android.util.Log.d(tag, "loge() returned: " + message);
        }

    }

    public static void w(String tag, String message) {
        // As in e, a null literal selects the Exception overload.
        w(tag, message, null);
    }

    public static void w(String tag, String message, Exception exception) {
        if (isUMLog) {
            if (exception == null) {
                Log.w(tag, "logw: " + message);
            } else {
                Log.w(tag, "logw: " + message, exception);
            }
        } else {
            if (exception == null) {
                android.util.Log.w(tag, "logw: " + message);
            } else {
                android.util.Log.w(tag, "logw: " + message, exception);
            }
        }
    }
}
