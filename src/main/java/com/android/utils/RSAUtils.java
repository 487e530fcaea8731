/*
 * Decrypts server data with an embedded RSA public key. The Base64 key is parsed as an X.509 key
 * spec, the Base64 ciphertext goes through RSA/ECB/PKCS1Padding in decrypt mode, and the plaintext
 * is read as UTF-8. Blank input returns an empty string, and any parse or crypto failure returns
 * null. The key is rebuilt on every call.
 */
package com.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：用服务器公钥解开服务器私钥加密的数据
 */
public class RSAUtils {

    /** 服务器公钥（X.509，Base64） */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDL5nCqwHufDzutByBIdroIn+ZLiu+zvujNSgUljx1YMPx5bw/S6TEA3uiah7bjh/M3JJZRf37tsE5VL7ukeVZLRBfHnvfAM1R4Y6Gd/+NM1T3h4BxYVssCcoNDwV13P1kyZYWEGTeV/UGTVuOiD+bFG+hH0NrA9h6EtnX8sqvP3wIDAQAB";

    /**
     * 解密一段 Base64 的密文；空串解出空串，解不开时返回 null
     */
    public static String decryptByPublic(String data) {
        if (StringUtils.isBlank(data)) {
            return "";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The whole decoded ciphertext goes to a single doFinal, so it must fit in one RSA
            // block; longer input throws and null is returned.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
