/* Stand-in for Twitter Kit's TwitterAuthConfig (the app's consumer key and secret). */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /** The request code of the sign-in screen's activity result. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
