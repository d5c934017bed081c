/* Stand-in for Login with Amazon's AuthorizeResult (access token and user of an authorization). */
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {

    private final String accessToken;
    private final User user;

    AuthorizeResult(String accessToken, User user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    /** Null when nobody is signed in. */
    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
