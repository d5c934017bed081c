package com.norravia.sdkcall.tools.entity;

/**
 * Plain account-server reply: result code, and where the call gives them, uid, token, isNew (1 for
 * a new account) and purch_cnt (the player's purchase count, as a number string).
 */
public class DeviceCrateEntity {
    private int result;
    private String uid;
    private String token;
    /**
     * Stays 0 when the reply leaves it out.
     */
    private int isNew;
    /**
     * A string, so parse it before counting; null when absent.
     */
    private String purch_cnt;

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getPurch_cnt() {
        return purch_cnt;
    }

    @Override
    public String toString() {
        // Leaves the token out, keeping it out of logs.
        return "DeviceCrateEntity{result=" + result + ", uid='" + uid + "', isNew=" + isNew + ", purch_cnt='" + purch_cnt + "'}";
    }
}
