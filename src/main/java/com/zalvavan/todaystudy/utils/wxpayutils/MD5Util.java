/*
 * Hashes the string's UTF-8 bytes through MD5.getMessageDigest, which returns null when MD5 is
 * unavailable.
 */
package com.zalvavan.todaystudy.utils.wxpayutils;

import java.nio.charset.StandardCharsets;

public class MD5Util {

    /**
     * 小写十六进制的 MD5 摘要
     */
    public static String MD5(String s) {
        return MD5.getMessageDigest(s.getBytes(StandardCharsets.UTF_8));
    }
}
