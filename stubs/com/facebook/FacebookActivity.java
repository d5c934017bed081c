/*
 * Stand-in for the Facebook login screen, started by LoginManager.logInWithReadPermissions. It
 * has no UI: whoever plays the user (a test or the host example) puts the user's name (and, if
 * wanted, e-mail address) into the started intent as EXTRA_USER_NAME / EXTRA_EMAIL and builds
 * this activity from it. It finishes at once with RESULT_OK and an AccessToken for the app id in
 * the intent (the user id derived from app id and name, the token random), and keeps the user's
 * profile for GraphRequest; with no name (the user backed out) it finishes with RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_APPLICATION_ID = "application_id";
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** The key of the AccessToken in the result intent. */
    public static final String EXTRA_RESULT = "com.facebook.LoginFragment:Result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_USER_NAME);
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        String applicationId = getIntent().getStringExtra(EXTRA_APPLICATION_ID);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(applicationId) || permissions == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The same app id and name always give the same user id, so a repeat login counts as the
        // same user.
        String userId = Long.toString(UUID.nameUUIDFromBytes((applicationId + ":" + name)
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        try {
            JSONObject profile = new JSONObject().put("id", userId).put("name", name)
                    .put("first_name", name.split(" ")[0]);
            if (!TextUtils.isEmpty(email) && permissions.contains("email")) {
                profile.put("email", email);
            }
            GraphRequest.profiles.put(userId, profile);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                applicationId, userId, permissions);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, token));
        finish();
    }
}
