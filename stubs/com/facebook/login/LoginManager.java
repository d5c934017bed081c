/*
 * Stand-in for the Facebook SDK's LoginManager. Logging in starts the FacebookActivity stand-in
 * for a result with Facebook's login request code; the result, passed on through
 * CallbackManager.onActivityResult, reaches the registered callback: RESULT_OK with a token is a
 * success (and makes it the current token; a token of another user than the current one is
 * refused with FacebookAuthorizationException), anything else is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId())
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the current token is cleared. Profiles kept by GraphRequest stay, so an old token
        // still gets its profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        Object result = data == null ? null : data.getSerializableExtra(FacebookActivity.EXTRA_RESULT);
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (!(result instanceof AccessToken)) {
            callback.onError(new FacebookException("The login result holds no access token."));
        } else {
            AccessToken token = (AccessToken) result;
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && !current.getUserId().equals(token.getUserId())) {
                callback.onError(new FacebookAuthorizationException("User logged in as different Facebook user."));
                return;
            }
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
