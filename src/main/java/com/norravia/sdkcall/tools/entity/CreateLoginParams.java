/*
 * Carries the reply to a create-or-login request: the account uid and token, a result code, a
 * new-account flag, and a name and an id for each of four platforms. Every getter and setter
 * stores or returns the value unchanged, so a missing string reads as null and a missing int reads
 * as 0.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * Create or login response. isNew is an int, not a boolean. Each platform has both a username and
 * an id, and Taltator uses taltator_uid instead of an _id field.
 */
public class CreateLoginParams {
    private String uid;
    /**
     * result is a plain int, so an unset response reads as 0, the same value as
     * NorraViaCommon.SUCCESS.
     */
    private int result;
    /**
     * Stays null until setToken runs; no getter in this class substitutes a default, unlike
     * AiriLoginEntity.getGoogle_username.
     */
    private String token;
    /**
     * Defaults to 0 when the reply leaves it out, just as result does, so an absent flag and an
     * explicit 0 look the same.
     */
    private int isNew;
    /**
     * Each platform's name and id are set separately and nothing keeps the two in step, so one may
     * be null while the other is set.
     */
    private String twitter_username;
    private String twitter_id;
    private String facebook_username;
    private String facebook_id;
    private String taltator_username;
    private String taltator_uid;
    private String google_username;
    private String google_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getFacebook_username() {
        return facebook_username;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getTaltator_username() {
        return taltator_username;
    }

    public void setTaltator_username(String taltator_username) {
        this.taltator_username = taltator_username;
    }

    public String getTaltator_uid() {
        return taltator_uid;
    }

    public void setTaltator_uid(String taltator_uid) {
        this.taltator_uid = taltator_uid;
    }
    public String getGoogle_username() {
        return google_username;
    }

    public void setGoogle_username(String google_username) {
        this.google_username = google_username;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }
}
