/*
 * Parses JSON text into an object of the given class with fastjson; for String.class the raw text
 * is returned without parsing.
 */
package com.android.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 解析工具
 */
public class JsonUtils {

    /**
     * 把 JSON 文本解析成对象；String.class 时原样返回文本
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (clazz == String.class) {
            return (T) json;
        }
        return JSON.parseObject(json, clazz);
    }
}
