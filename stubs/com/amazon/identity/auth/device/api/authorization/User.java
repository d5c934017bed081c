/*
 * Stand-in for Login with Amazon's User (the signed-in customer's profile). fetch answers the user
 * of the last authorization, or an AuthError when nobody is signed in, on the main looper.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {

    private final String userId;
    private final String userName;
    private final String userEmail;

    User(String userId, String userName, String userEmail) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    public static void fetch(Context context, Listener<User, AuthError> listener) {
        AuthorizeResult signedIn = AuthorizationManager.signedIn;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (signedIn == null) {
                listener.onError(new AuthError("No user is signed in."));
            } else {
                listener.onSuccess(signedIn.getUser());
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
