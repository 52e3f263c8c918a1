package com.nearme.gamecenter.sdk.base.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON through fastjson. Maps keep the key types they were written with (a HashMap of Integer
 * keys reads back with Integer keys), and a null or broken text reads as null.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
