/*
 * Holds the result code and the uid, token and account of a Taltator account as plain fields. The
 * getters and setters store and return values unchanged.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * Gson target for a Taltator account response; unset fields stay null, and result stays 0.
 */
public class TaltatorParams {

    /**
     * The only numeric field; nothing in this class interprets its value, so callers compare it
     * themselves.
     */
    private int result;
    private String taltator_uid;
    private String taltator_token;
    private String taltator_account;

    /**
     * Prints taltator_token in full, so the output carries the credential.
     */
    @Override
    public String toString() {
        return "TaltatorParams{" +
                "result=" + result +
                ", taltator_uid='" + taltator_uid + '\'' +
                ", taltator_token='" + taltator_token + '\'' +
                ", taltator_account='" + taltator_account + '\'' +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTaltator_uid() {
        return taltator_uid;
    }

    public void setTaltator_uid(String taltator_uid) {
        this.taltator_uid = taltator_uid;
    }

    /**
     * Returns the token exactly as stored, or null when never set; nothing here trims or checks
     * it.
     */
    public String getTaltator_token() {
        return taltator_token;
    }

    public void setTaltator_token(String taltator_token) {
        this.taltator_token = taltator_token;
    }

    public String getTaltator_account() {
        return taltator_account;
    }

    public void setTaltator_account(String taltator_account) {
        this.taltator_account = taltator_account;
    }
}
