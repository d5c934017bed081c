/*
 * Holds one saved account: its display name, platform code, login time and session token. The
 * quick-login page shows the name and time, picks an icon from the platform and logs in with the
 * token.
 */
package com.taltator.norravia.core.model;

/**
 * One remembered account for quick login, stored under its uid.
 */
public class LoginQuickItem {

    private String name;
    /**
     * On the quick-login page, platform 0 is treated as a guest and shown by uid.
     */
    private int platform;
    private long time;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
