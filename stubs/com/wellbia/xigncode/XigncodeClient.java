/*
 * Stand-in for the anti-cheat client library (a native service that can't run here). It keeps the
 * user info it is given and answers getCookie2 with a cookie computed from that user info and the
 * request parameter.
 */
package com.wellbia.xigncode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XigncodeClient {

    private static final XigncodeClient INSTANCE = new XigncodeClient();

    private String userInfo = "";

    public static XigncodeClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfo(String userInfo) {
        this.userInfo = userInfo == null ? "" : userInfo;
    }

    public synchronized String getCookie2(String param) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((userInfo + "\n" + param).getBytes(StandardCharsets.UTF_8));
            StringBuilder cookie = new StringBuilder();
            for (byte b : hash) {
                cookie.append(String.format("%02x", b));
            }
            return cookie.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
