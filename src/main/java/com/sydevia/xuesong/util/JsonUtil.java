/*
 * Parses a JSON object string into a raw Map using one shared Gson instance; JSON numbers come
 * back as Double.
 */
package com.sydevia.xuesong.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Json工具类
 * 使用Gson
 */
public class JsonUtil {
    private static Gson gson = new Gson();

    public static Map fromJsonToMap(String jsonStr) {
        return gson.fromJson(jsonStr, Map.class);
    }
}
