/*
 * Static helpers over the app's ACache store. Values go in as strings, as JSON text or, for the
 * user id, as an object, and come back with defaults when absent. Reads of the token, IM account
 * and IM token turn blank or missing entries into "", and getDefaultParams builds the common
 * request parameters from the stored token.
 */
package com.velbefen.product.newk.base.utils;

import android.os.Build;

import com.velbefen.product.newk.base.BaseConstant;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * cache操作封装
 */

public class ACacheUtils {
    /**
     * Reassigned by every getACache call, which runs ACache.get(AppUtils.getContext()) again each
     * time.
     */
    private static ACache cache;

    /**
     * 获取ACache实例
     */
    public static ACache getACache() {
        cache = ACache.get(AppUtils.getContext());
        return cache;
    }

    /**
     * 存储键/值
     */
    public static void setParam(String key, Object s) {
        if (s != null) {
            // Only the toString form is kept, so getParam later returns a String: storing the
            // Integer 5 reads back as "5".
            getACache().put(key, s.toString());
        }
    }

    /**
     * 根据key从缓存中获取value
     */
    public static Object getParam(String key, Object defaultS) {
        Object s = getACache().getAsString(key);
        // The default is used only when the key is absent; a stored empty string is returned as
        // is.
        if (s != null) {
            return s;
        }
        return defaultS;
    }

    /**
     * 添加对象
     * 需要转为json字符串，特别是要取出来再继续加东西的时候
     */
    public static void setParamObject(String key, Object s) {
        if (s != null) {
            getACache().put(key, JSON.toJSONString(s));
        }
    }

    public static Object getParamObject(String key, Object defaultS) {
        String s = getACache().getAsString(key);
        if (StringUtils.isNotBlank(s)) {
            try {
                // The stored JSON is parsed into the runtime class of defaultS. If defaultS is
                // null, or the text doesn't fit that class, the exception is printed and defaultS
                // is returned unchanged.
                defaultS = JsonUtils.toObject(s, defaultS.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultS;
    }

    /**
     * 将集合对象存入缓存
     */
    public static void putDataList(String key, List dataList) {
        if (dataList != null) {
            // Written as a JSON array, the form that getLongList and getStringList parse back.
            getACache().put(key, JSON.toJSON(dataList).toString());
        }
    }

    /**
     * 保存token
     */
    public static void setToken(String s) {
        getACache().put(BaseConstant.CACHE_TOKEN, s);
    }

    /**
     * 获取本地保存的token
     */
    public static String getToken() {
        String token = getACache().getAsString(BaseConstant.CACHE_TOKEN);
        if (StringUtils.isBlank(token)) {
            token = "";
        }
        return token;
    }

    /**
     * 获取Im登录的用户名信息
     */
    public static String getUserAccount() {
        String userAccount = getACache().getAsString(BaseConstant.CACHE_IM_ACCOUNT);
        if (StringUtils.isBlank(userAccount)) {
            userAccount = "";
        }
        return userAccount;
    }

    /**
     * 设置Im用户名
     */
    public static void setUserAccount(String userAccount) {
        getACache().put(BaseConstant.CACHE_IM_ACCOUNT, userAccount);
    }

    /**
     * 设置用户Token
     */
    public static void setUserToken(String userToken) {
        getACache().put(BaseConstant.CACHE_IM_TOKEN, userToken);
    }

    /**
     * 设置用户id
     */
    public static void setUserId(long userId) {
        // Stored as an object, not a string, so getUserId reads it with getAsObject.
        getACache().put(BaseConstant.CACHE_USER_ID, userId);
    }

    /**
     * 获取本地用户id
     */
    public static long getUserId() {
        Object s = getACache().getAsObject(BaseConstant.CACHE_USER_ID);
        long userId = 0;
        if (s != null) {
            try {
                // The cast unboxes a Long. Any other stored type throws ClassCastException, which
                // is caught and leaves 0, the same value returned when nothing is stored.
                userId = (long) s;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    public static String getUserToken() {
        String userToken = getACache().getAsString(BaseConstant.CACHE_IM_TOKEN);
        if (StringUtils.isBlank(userToken)) {
            userToken = "";
        }
        return userToken;
    }

    /**
     * 清除token及用户id
     */
    public static void clearToken() {
        // Only the token and user id are removed; the IM account and IM token stay cached.
        clearParam(BaseConstant.CACHE_TOKEN);
        clearParam(BaseConstant.CACHE_USER_ID);
    }

    /**
     * 清除缓存信息
     */
    public static void clearParam(String key) {
        getACache().remove(key);
    }

    public static List<Long> getLongList(String key) {
        List<Long> longList = new ArrayList<>();
        try {
            String s = getACache().getAsString(key);
            // An absent, blank or unparseable entry gives an empty list; the outer catch also
            // covers failures from getACache itself.
            if (StringUtils.isNotBlank(s)) {
                try {
                    longList = JsonUtils.toArray(s, Long.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longList;
    }

    public static List<String> getStringList(String key) {
        List<String> stringList = new ArrayList<>();
        try {
            String s = getACache().getAsString(key);
            if (StringUtils.isNotBlank(s)) {
                try {
                    stringList = JsonUtils.toArray(s, String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringList;
    }

    /**
     * 获取默认公共参数设置
     */
    public static HashMap<String, Object> getDefaultParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // A fresh map is built on each call; token is "" when none is stored, and osVersion is the
        // numeric SDK level.
        params.put("token", getToken());
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.SDK_INT);
        params.put("appVersion", BaseConstant.VERSION);
        params.put("apiVersion", BaseConstant.API_VERSION);
        return params;
    }

}
