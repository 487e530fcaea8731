package com.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开需要用户身份的网页时带上的请求头
 */
public class ConfigHeader {

    /**
     * The page's own parameters plus the logged-in user's id.
     */
    public static Map<String, String> setHeader(String userId, Map<String, String> params, String url) {
        Map<String, String> header = new HashMap<>(params);
        header.put("userId", userId);
        return header;
    }
}
