package com.taltator.norravia.core.plugins.third;

/**
 * An account proven by a third-party sign-in: its id, access token and display name, and for
 * Twitter the token secret.
 */
public class ThirdAuthBean {

    /**
     * AuthServiceApi.authorize returns this type, so these names are read as the response's keys;
     * rename with care.
     */
    public String third_uid;
    public String third_token;
    public String third_user;
    /**
     * Not set by the constructor; null unless setTwitterAuthSecret is called.
     */
    public String twitter_authSecret;

    public ThirdAuthBean(String thirdUid, String thirdToken, String thirdUser) {
        third_uid = thirdUid;
        third_token = thirdToken;
        third_user = thirdUser;
    }

    public void setTwitterAuthSecret(String twitterAuthSecret) {
        twitter_authSecret = twitterAuthSecret;
    }
}
