/*
 * Stand-in for Twitter's sign-in screen, started by TwitterAuthClient.authorize. It has no UI:
 * whoever plays the user (a test or the host example) puts the screen name to sign in with into
 * the started intent as EXTRA_SCREEN_NAME and builds this activity from it. It finishes at once
 * with RESULT_OK and the session in its result intent: a user id derived from the screen name,
 * and a token and secret derived from the app's consumer key and the screen name. With no screen
 * name (the user backed out) it finishes with RESULT_CANCELED.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OAuthActivity extends Activity {

    public static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_CONSUMER_KEY = "consumer_key";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screenName = getIntent().getStringExtra(EXTRA_SCREEN_NAME);
        String consumerKey = getIntent().getStringExtra(EXTRA_CONSUMER_KEY);
        if (TextUtils.isEmpty(screenName) || TextUtils.isEmpty(consumerKey)) {
            setResult(RESULT_CANCELED);
        } else {
            long userId = uuid("user:" + screenName).getMostSignificantBits() & Long.MAX_VALUE;
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_SCREEN_NAME, screenName)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, userId + "-" + uuid("token:" + consumerKey + ":" + screenName))
                    .putExtra(EXTRA_SECRET, uuid("secret:" + consumerKey + ":" + screenName).toString()));
        }
        finish();
    }

    private static UUID uuid(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
