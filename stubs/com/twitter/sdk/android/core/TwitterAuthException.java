/* Stand-in for Twitter Kit's TwitterAuthException (a failed sign-in; travels in intents). */
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
