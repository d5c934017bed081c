/*
 * Stand-in for the Login with Amazon sign-in screen, started by AuthorizationManager.authorize.
 * It has no UI: whoever plays the user (a test or the host example) puts the customer's name
 * (and, if wanted, e-mail address) into the started intent as EXTRA_USER_NAME / EXTRA_EMAIL and
 * builds this activity from it. It closes at once and the authorization succeeds with a random
 * access token and a user whose id is derived from the name (name and e-mail only given when the
 * "profile" scope was asked); with no name (the user backed out) it is cancelled.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class AuthorizationActivity extends Activity {

    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_EMAIL = "email";
    static final String EXTRA_SCOPES = "scopes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_USER_NAME);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (TextUtils.isEmpty(name) || scopes == null) {
            AuthorizationManager.onSignInClosed(null);
        } else {
            boolean profile = scopes.contains("profile");
            String userId = "amzn1.account." + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase();
            User user = new User(userId, profile ? name : null, profile ? getIntent().getStringExtra(EXTRA_EMAIL) : null);
            AuthorizationManager.onSignInClosed(
                    new AuthorizeResult("Atza|" + UUID.randomUUID().toString().replace("-", ""), user));
        }
        finish();
    }
}
