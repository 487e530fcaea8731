/*
 * Checks that UserDataModel.getCaptcha recovers the captcha from a reply whose rsa_str field holds
 * base64 RSA blocks joined by "|". The test encrypts with the private key read from the key file,
 * so the code under test has to decrypt with the matching public key and join the blocks back in
 * order before reading the JSON.
 */
package com.zalvavan.todaystudy.model;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** The captcha in a reply that the server's private key encrypted, in blocks. */
@RunWith(RobolectricTestRunner.class)
public class UserDataModelTest {

    /**
     * Encrypts one block with RSA and PKCS#1 padding under the private key and returns it as
     * unwrapped base64; one doFinal call handles only a single block, which is why the caller
     * splits the payload first.
     */
    private static String encrypt(PrivateKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void captchaIsDecryptedWithThePublicHalf() throws Exception {
        // Takes the second line of the key file as the base64 key body, so the key has to fit on
        // one line after the header line.
        String pem = Files.readAllLines(Paths.get("stubs/server/rsa_private.key")).get(1);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        // The 120-character note pushes the payload past 100 characters, so splitting at 100
        // yields two blocks, with the captcha inside the first.
        String payload = "{\"captcha\":\"8421\",\"phone\":\"13912345678\",\"note\":\"" + "x".repeat(120) + "\"}";
        String rsa = encrypt(key, payload.substring(0, 100)) + "|" + encrypt(key, payload.substring(100));
        String reply = "{\"msg\":\"success\",\"data\":{\"rsa_str\":\"" + rsa + "\"}}";
        assertEquals("8421", UserDataModel.getCaptcha(reply));
    }
}
