/*
 * Holds a login response: an access token, an int result, a birth value, a user name and an id for
 * each linked service, plus a transcode and a channel id. The getters normalise differently. For
 * birth, both amazon fields and channelId, a null or empty value is replaced with "" and written
 * back. reborn_before_ms is written back only when null. The username getters and getTranscode
 * return "" without changing the field, and getTranscode also maps the text NULL to "". The
 * service id getters and getAccessToken return the raw value, which can be null.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class LoginResult {
    private String accessToken;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int result;

    private String birth;
    private String twitter_username;
    private String twitter_id;
    private String facebook_username;
    private String facebook_uid;
    private String taltator_username;
    private String taltator_uid;
    private String google_username;
    private String google_id;
    private String reborn_before_ms;
    private String amazon_userid;
    private String amazon_username;

    private String transcode;

    private String channelId;


    /**
     * Reads the fields directly, not through the getters. Values therefore show as null until a
     * normalising getter has written "" back.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "accessToken='" + accessToken + '\'' +
                ", result=" + result +
                ", birth='" + birth + '\'' +
                ", twitter_username='" + twitter_username + '\'' +
                ", twitter_id='" + twitter_id + '\'' +
                ", facebook_username='" + facebook_username + '\'' +
                ", facebook_uid='" + facebook_uid + '\'' +
                ", taltator_username='" + taltator_username + '\'' +
                ", taltator_uid='" + taltator_uid + '\'' +
                ", google_username='" + google_username + '\'' +
                ", google_id='" + google_id + '\'' +
                ", reborn_before_ms='" + reborn_before_ms + '\'' +
                ", amazon_userid='" + amazon_userid + '\'' +
                ", amazon_username='" + amazon_username + '\'' +
                ", transcode='" + transcode + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Writes "" back into the field. After the first call, toString shows birth='' instead of
     * birth='null'.
     */
    public String getBirth() {
        if (TextUtils.isEmpty(birth)) {
            birth = "";
        }
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * Returns "" without touching the field, so toString still prints null for an unset name.
     */
    public String getTwitter_username() {
        if (TextUtils.isEmpty(twitter_username)) {
            return "";
        }
        return twitter_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    /**
     * Unlike the matching username getter, this id is not normalised and returns null when unset.
     */
    public String getTwitter_id() {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getFacebook_username() {
        if (TextUtils.isEmpty(facebook_username)) {
            return "";
        }
        return facebook_username;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public String getFacebook_uid() {
        return facebook_uid;
    }

    public void setFacebook_uid(String facebook_uid) {
        this.facebook_uid = facebook_uid;
    }

    public String getTaltator_username() {
        if (TextUtils.isEmpty(taltator_username)) {
            return "";
        }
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
        if (TextUtils.isEmpty(google_username)) {
            return "";
        }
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

    /**
     * Tests only for null, unlike the others, but the result is the same because an empty value is
     * returned unchanged. Writes "" back on null.
     */
    public String getReborn_before_ms() {
        if (reborn_before_ms == null) {
            reborn_before_ms = "";
        }
        return reborn_before_ms;
    }

    public void setReborn_before_ms(String reborn_before_ms) {
        this.reborn_before_ms = reborn_before_ms;
    }

    /**
     * Example: null or "" gives "", and "NULL" gives "". "null" in lower case is returned as is,
     * because equals is case-sensitive. The field keeps its raw value.
     */
    public String getTranscode() {
        if (TextUtils.isEmpty(transcode)) {
            return "";
        }
        if ("NULL".equals(transcode)) {
            return "";
        }
        return transcode;
    }


    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    /**
     * Writes "" back on a null or empty value, as getBirth does.
     */
    public String getAmazon_userid() {

        if (TextUtils.isEmpty(amazon_userid)) {
            amazon_userid = "";
        }
        return amazon_userid;
    }

    public void setAmazon_userid(String amazon_userid) {
        this.amazon_userid = amazon_userid;
    }

    public String getAmazon_username() {

        if (TextUtils.isEmpty(amazon_username)) {
            amazon_username = "";
        }

        return amazon_username;
    }

    public void setAmazon_username(String amazon_username) {
        this.amazon_username = amazon_username;
    }

    /**
     * Same write-back as getBirth, so an unset channel id becomes "" from the first call on.
     */
    public String getChannelId() {

        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }


        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
