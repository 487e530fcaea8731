/*
 * Standalone string helpers for blank checks, mobile-number matching, colored HTML, app-link
 * detection, query parsing and joining place names. isBlank is also used by RSAUtils.
 */
package com.android.utils;

import android.net.Uri;
import android.text.Html;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. Spaces and
     * country codes do not match.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为手机号码
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 中间一段文字着色的 HTML 文本
     */
    public static CharSequence fromHtml(String before, String color, String colored, String after) {
        // The arguments are inserted without escaping, so any markup in them is parsed as HTML.
        return Html.fromHtml(before + "<font color=\"" + color + "\">" + colored + "</font>" + after);
    }

    /**
     * 应用自己的网页（/app/ 下）需要知道当前用户
     */
    public static boolean isLinkUseUserId(String url) {
        // This is a plain substring test, so "/app/" anywhere in the URL, including the query,
        // matches.
        return url != null && url.contains("/app/");
    }

    /**
     * 链接里的参数
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        // For a repeated name, getQueryParameter returns its first value; LinkedHashMap keeps the
        // names in their order.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * 省、市、区连成一个地名，空的略过
     */
    public static String getPCA(String province, String city, String area) {
        StringBuilder pca = new StringBuilder();
        for (String name : new String[] {province, city, area}) {
            if (!isBlank(name)) {
                // A single space goes before every non-blank part except the first, so ("A", " ",
                // "C") gives "A C".
                pca.append(pca.length() == 0 ? "" : " ").append(name);
            }
        }
        return pca.toString();
    }
}
