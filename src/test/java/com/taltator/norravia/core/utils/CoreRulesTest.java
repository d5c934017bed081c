/*
 * Checks the SDK's small rules directly, with no screens or network. It covers which product ids
 * and e-mail addresses the checks accept, that the MD5 hex text keeps leading zeros, and that a
 * config value encrypted with AESUtils' key decrypts back while other input gives an empty string.
 */
package com.taltator.norravia.core.utils;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the TaltaTor jobs rest on: the input checks of init and the e-mail screens, the order
 * payload digest and the decryption of the config's access keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void pidAndEmailChecks() {
        // Accepted ids show that letter case does not matter and that digits and underscores may
        // follow the hyphen.
        assertTrue(CheckUtils.checkPID("JP-GAME"));
        assertTrue(CheckUtils.checkPID("en-Game_2"));
        // The rejected ids are: no hyphen, a three-letter prefix, nothing after the hyphen, and
        // null.
        assertFalse(CheckUtils.checkPID("JPGAME"));
        assertFalse(CheckUtils.checkPID("JPN-GAME"));
        assertFalse(CheckUtils.checkPID("JP-"));
        assertFalse(CheckUtils.checkPID(null));

        // A plus tag and a multi-part domain are accepted, while a missing domain, a space or an
        // empty string are not.
        assertTrue(CheckUtils.checkEmail("player.one+tag@example.co.jp"));
        assertFalse(CheckUtils.checkEmail("player@"));
        assertFalse(CheckUtils.checkEmail("pla yer@example.com"));
        assertFalse(CheckUtils.checkEmail(""));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DesTool.md5("abc"));
        // This digest starts with a zero byte, so it only comes out at 32 characters if each byte
        // is padded to two hex digits.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", DesTool.md5("363"));
    }

    @Test
    public void configAccessKeyDecryptsAndGarbageGivesEmpty() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the UTF-8 bytes of AESUtils.ALIYUN_KEY, the same key the decryption must use.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtils.ALIYUN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // NO_WRAP keeps the Base64 text on one line, the form config values take.
        String encrypted = Base64.encodeToString(cipher.doFinal("LTAI-access-key".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        assertEquals("LTAI-access-key", AESUtils.aliyunDecrypt("test ", encrypted));
        // Well-formed Base64 that was not encrypted with the key gives an empty string, not an
        // exception.
        assertEquals("", AESUtils.aliyunDecrypt("test ", "bm90IGVuY3J5cHRlZA=="));
    }
}
