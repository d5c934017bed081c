/*
 * RSA helpers that work on Base64 text. rsaSignature signs with a Base64 PKCS#8 private key;
 * rsaEncryption encrypts with a Base64 X.509 public key. Both return Base64.DEFAULT output, which
 * wraps lines and ends with a newline.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static String rsaSignature(String privateKeyStr, String content) {

        // Empty content returns "" without touching the key. Every failure also returns "", so
        // callers cannot tell the two apart.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        try {
            byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);

            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);

            Signature signature = Signature.getInstance("SHA256withRSA");

            signature.initSign(privateK);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 使用公钥进行数据加密
     */
    public static String rsaEncryption(String publicKeyStr, String plainText) throws Exception {

        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKeyStr, Base64.DEFAULT);

        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, such as 245 bytes
        // for a 2048-bit key; longer text throws from doFinal. getBytes uses the platform default
        // charset, and errors propagate to the caller.
        byte[] bytes = cipher.doFinal(plainText.getBytes());

        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

}
