package com.android.utils;

import android.text.Html;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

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
        return Html.fromHtml(before + "<font color=\"" + color + "\">" + colored + "</font>" + after);
    }
}
