/*
 * Wraps fastjson for the app. It serializes objects with a shared feature set and date pattern,
 * and parses strings and maps into JSONObject, beans or typed lists. It also reads the code and
 * message fields of server replies, where code 0 means success.
 */
package com.velbefen.product.newk.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 用于fastJson处理的工具类
 */

public class JsonUtils {
    /**
     * With these features, nulls are still written as keys, null String fields become "", and
     * field names are quoted.
     */
    private static SerializerFeature[] serializerFeature = new SerializerFeature[]{
            SerializerFeature.WriteMapNullValue,
            SerializerFeature.QuoteFieldNames,
            SerializerFeature.WriteNullStringAsEmpty
    };

    private static SerializeConfig serializeConfig = new SerializeConfig();

    static {
        // All four date types serialize as yyyy-MM-dd HH:mm:ss, but only through toJSONString. The
        // other methods here, and direct JSON calls such as those in ACacheUtils, use fastjson
        // defaults.
        serializeConfig.put(Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
        serializeConfig.put(Calendar.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
        serializeConfig.put(java.sql.Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
        serializeConfig.put(Timestamp.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * java对象转json字符串
     */
    public static String toJSONString(Object javaBean) {
        return JSON.toJSONString(javaBean, serializeConfig, serializerFeature);
    }


    /**
     * json字符串转JSONObject
     */
    public static JSONObject toJSONObject(String json) {
        return JSON.parseObject(json);

    }

    /**
     * map转JSONObject
     */
    public static JSONObject toJSONObject(HashMap<String, Object> obj) {
        return (JSONObject) JSON.toJSON(obj);
    }

    /**
     * java bean转JSONObject
     */
    public static JSONObject toJSONObjectFromJavaBean(Object obj) {
        // The cast holds only when toJSON yields a JSONObject, as it does for maps and beans; a
        // collection gives a ClassCastException.
        return (JSONObject) JSON.toJSON(obj);
    }

    /**
     * json对象转普通类
     */
    public static <T> T toObject(String json, Class<T> obj) {
        return JSON.parseObject(json, (Type) obj, new Feature[0]);
    }

    public static <T> T toObject(HashMap<String, Object> json, Class<T> obj) {
        return JSON.toJavaObject(toJSONObject(json), obj);
    }

    public static <T> T toObject(JSON json, Class<T> obj) {
        return JSON.toJavaObject(json, obj);
    }

    /**
     * json转成泛型集合
     */
    public static <T> List<T> toArray(String json, Class<T> obj) {
        return JSON.parseArray(json, obj);
    }

    /**
     * 从json中获取信息
     */
    public static String getMessage(JSONObject json) {
        String message = "";
        // The default "" is kept when json is null or has no message key; a key holding null
        // returns null.
        if (json != null && json.containsKey("message")) {
            message = json.getString("message");
        }
        return message;
    }


    /**
     * 获取返回结果状态代码
     */
    public static int getCode(JSONObject json) {
        // -100 stands for a reply that is null or has no code key, so isSuccess reports false for
        // it.
        int code = -100;
        if (json != null && json.containsKey("code")) {
            code = json.getInteger("code");
        }
        return code;
    }

    /**
     * 服务器响应返回状态判断
     */
    public static boolean isSuccess(JSONObject jso){
        return getCode(jso) == 0;
    }
}
