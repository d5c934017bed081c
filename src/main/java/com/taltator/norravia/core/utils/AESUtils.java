package com.taltator.norravia.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The network-diagnosis access keys sit in SDKConfigSettings.json AES-encrypted (ECB, PKCS5
 * padding) under the key below and Base64-encoded.
 */
public class AESUtils {

    static final String ALIYUN_KEY = "TaltatorSlsKey16";

    /**
     * The plain text of an encrypted config value, or "" when it does not decrypt; the tag names the
     * value in the log.
     */
    public static String aliyunDecrypt(String tag, String encrypted) {
        // Any failure, including bad Base64, bad padding or null input, ends in "" and a log line,
        // never an exception.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of the string, which must be 16, 24 or 32 bytes long for
            // AES.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ALIYUN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(tag + "decrypt failed: " + e);
            return "";
        }
    }
}
