/*
 * Holds what one login produced: an access token, an account id, a display name for each of four
 * sign-in platforms, and two booleans, one for guest binding and one named virtual. Every field
 * goes through a plain accessor with no checks, except the Google name, whose getter never returns
 * null. toString prints all eight fields in declaration order.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class AiriLoginEntity {

    /**
     * Like each String field here, this stays null until its setter runs; only getGoogle_username
     * replaces a null on the way out.
     */
    private  String accessToken;
    private  String twitter_username;
    private  String facebook_username;
    private  String taltator_username;
    private  String google_username;
    private boolean isCanBindGuest;
    private String airiUID;
    private boolean virtual;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    @Override
    public String toString() {
        return "AiriLoginEntity{" +
                "accessToken='" + accessToken + '\'' +
                ", twitter_username='" + twitter_username + '\'' +
                ", facebook_username='" + facebook_username + '\'' +
                ", taltator_username='" + taltator_username + '\'' +
                ", google_username='" + google_username + '\'' +
                ", isCanBindGuest=" + isCanBindGuest +
                ", airiUID='" + airiUID + '\'' +
                ", virtual=" + virtual +
                '}';
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public String getFacebook_username() {
        return facebook_username;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public String getTaltator_username() {
        return taltator_username;
    }

    public void setTaltator_username(String taltator_username) {
        this.taltator_username = taltator_username;
    }

    public boolean isCanBindGuest() {
        return isCanBindGuest;
    }

    public void setCanBindGuest(boolean canBindGuest) {
        isCanBindGuest = canBindGuest;
    }

    public String getAiriUID() {
        return airiUID;
    }

    public void setAiriUID(String airiUID) {
        this.airiUID = airiUID;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length name, so either case comes back as
     * a zero-length string and callers can skip the null check. toString reads the field directly,
     * so it may still print null.
     */
    public String getGoogle_username() {
        return TextUtils.isEmpty(google_username)?"": google_username;
    }

    public void setGoogle_username(String google_username) {
        this.google_username = google_username;
    }
}
