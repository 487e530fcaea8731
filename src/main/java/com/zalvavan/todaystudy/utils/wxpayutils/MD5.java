/*
 * Hashes a byte array with MD5 and writes the digest as 32 lowercase hex digits.
 */
package com.zalvavan.todaystudy.utils.wxpayutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 小写十六进制的 MD5 摘要
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // The mask makes a byte of -1 read as 255, printed as ff, and %02x pads small
                // values, so 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the platform has no MD5.
            return null;
        }
    }
}
